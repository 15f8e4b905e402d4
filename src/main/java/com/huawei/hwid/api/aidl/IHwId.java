/*
 * Binder interface for the account service: start a request for a package and account type, or
 * start and cancel a task tied to a callback.
 */
package com.huawei.hwid.api.aidl;

import android.os.Bundle;
import android.os.IInterface;

public interface IHwId extends IInterface {
    public abstract void cancelTask(TaskCallBack taskCallback, Bundle args);

    public abstract void startRequest(String packageName, String accountType,
        String requestPackageName, Bundle args);

    public abstract void startTask(TaskCallBack taskCallBack, Bundle args);
}
