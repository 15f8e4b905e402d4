/*
 * Delivers the outcome of a password check, received as a broadcast, to the callback stored in
 * static fields of CloudAccountImpl. On every broadcast it first refreshes the shared context and,
 * if the registration flag is set, unregisters itself, so each registration serves one broadcast.
 * A success action hands the result bundle to onFinish; a cancel action reports error 3002 through
 * onError; any other action only causes the unregistration.
 */
package com.huawei.hwid.api.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class CheckPsdReceiver extends BroadcastReceiver {
    CheckPsdReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogUtil.e("CloudAccountImpl", "onReceive:::mAppContext=" + CloudAccountImpl.appContext + " " + "action=" + intent.getAction());
        CloudAccountImpl.updateContext(context);
        // The flag check matters because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        if (CloudAccountImpl.checkPsdRegistered) {
            CloudAccountImpl.appContext.unregisterReceiver(CloudAccountImpl.checkPsdReceiver);
            CloudAccountImpl.checkPsdReceiverUnregistered();
        }
        Bundle bundle;
        String action = intent.getAction();
        if ("com.huawei.cloudserive.checkPsdSuccess".equals(action)) {
            if (CloudAccountImpl.checkPsdCallback != null) {
                bundle = intent.getBundleExtra("bundle");
                // A missing bundle becomes an empty one, so onFinish never receives null.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                CloudAccountImpl.checkPsdCallback.onFinish(bundle);
            }
        } else if ("com.huawei.cloudserive.checkPsdCancel".equals(action)) {
            ErrorStatus errorStatus = new ErrorStatus(3002, "use the sdk: press back key");
            if (CloudAccountImpl.checkPsdCallback != null) {
                CloudAccountImpl.checkPsdCallback.onError(errorStatus);
            }
        }
    }
}
