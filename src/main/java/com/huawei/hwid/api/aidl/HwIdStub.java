/*
 * Binder stub for the IHwID interface that unpacks incoming transactions by code and dispatches
 * them to the three abstract IHwId methods a subclass implements. Each call checks the interface
 * token first, reads arguments in the order the caller wrote them, calls the method, then writes
 * an empty no-exception reply.
 */
package com.huawei.hwid.api.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class HwIdStub extends Binder implements IHwId {
    public HwIdStub() {
        attachInterface(this, "com.huawei.hwid.api.aidl.IHwID");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
        case 1:
            data.enforceInterface("com.huawei.hwid.api.aidl.IHwID");
            // Strings are read in write order; a nonzero int flag precedes a parceled Bundle, and
            // zero means the Bundle is null.
            startRequest(data.readString(), data.readString(), data.readString(),
                data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            break;

        case 2:
            data.enforceInterface("com.huawei.hwid.api.aidl.IHwID");
            startTask(TaskCallBackStub.asInterface(data.readStrongBinder()),
                data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            break;

        case 3:
            data.enforceInterface("com.huawei.hwid.api.aidl.IHwID");
            cancelTask(TaskCallBackStub.asInterface(data.readStrongBinder()),
                data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            break;

        // The platform's interface-descriptor transaction code, answered with the descriptor
        // string only.
        case 1598968902:
            reply.writeString("com.huawei.hwid.api.aidl.IHwID");
            break;

        default:
            return super.onTransact(code, data, reply, flags);
        }

        return true;
    }
}
