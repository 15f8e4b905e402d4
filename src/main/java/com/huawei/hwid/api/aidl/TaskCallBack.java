/*
 * Binder callback through which a task returns a result string and an optional Bundle.
 */
package com.huawei.hwid.api.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface TaskCallBack extends IInterface {
    public abstract void onResult(String result, Bundle bundle) throws RemoteException;
}
