/*
 * Binder stub for the ITaskCallBack interface, plus a converter from a raw IBinder to a
 * TaskCallBack. Incoming code 1 is unpacked into onResult, and the descriptor query returns the
 * interface name. The converter hands back the local object when the binder lives in this process
 * and otherwise wraps it.
 */
package com.huawei.hwid.api.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TaskCallBackStub extends Binder implements TaskCallBack {
    public TaskCallBackStub() {
        attachInterface(this, "com.huawei.hwid.api.aidl.ITaskCallBack");
    }

    public static TaskCallBack asInterface(IBinder iBinder) {
        TaskCallBack taskCallBack = null;
        // A null binder gives a null callback, which HwIdStub passes straight to startTask or
        // cancelTask.
        if(iBinder == null) {
            return taskCallBack;
        }

        IInterface iInterface = iBinder.queryLocalInterface("com.huawei.hwid.api.aidl.ITaskCallBack");
        if(iInterface != null && (iInterface instanceof TaskCallBack)) {
            taskCallBack = (TaskCallBack)iInterface;
        }
        else {
            // No local implementation was found, so the remote binder is wrapped in a
            // DownloadListContract.
            taskCallBack = new DownloadListContract(iBinder);
        }
        return taskCallBack;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
        case 1:
            data.enforceInterface("com.huawei.hwid.api.aidl.ITaskCallBack");
            String result = data.readString();
            // A nonzero flag means a parceled Bundle follows; zero gives null.
            Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            onResult(result, bundle);
            reply.writeNoException();
            break;

        case 1598968902:
            reply.writeString("com.huawei.hwid.api.aidl.ITaskCallBack");
            break;

        default:
            return super.onTransact(code, data, reply, flags);
        }

        return true;
    }
}
