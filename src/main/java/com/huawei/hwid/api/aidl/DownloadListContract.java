/*
 * Sends each onResult call to a TaskCallBack in another process. The arguments are packed into a
 * Parcel and sent synchronously as transaction 1 through the remote binder, and any exception
 * written back by the other side is rethrown here.
 */
package com.huawei.hwid.api.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy of a TaskCallBack in another process: onResult goes over the binder as transaction 1.
 */
final class DownloadListContract implements TaskCallBack {
    private final IBinder remote;

    DownloadListContract(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onResult(String result, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The receiving side checks this interface token before it reads the arguments.
            data.writeInterfaceToken("com.huawei.hwid.api.aidl.ITaskCallBack");
            data.writeString(result);
            if (bundle != null) {
                // The flag 1 or 0 tells the other side whether a Bundle follows, so a null bundle
                // is sent as 0 alone.
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(1, data, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            reply.readException();
        } finally {
            // Runs even when transact throws, so both parcels always go back to the pool.
            reply.recycle();
            data.recycle();
        }
    }
}
