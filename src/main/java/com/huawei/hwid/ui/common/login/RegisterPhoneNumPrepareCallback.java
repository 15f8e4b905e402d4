/*
 * Handles the answer to the step before registering by phone. On success it registers
 * activity.userPhone with the requestType from the answer, and on failure it can show the register
 * error.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.ui.common.BaseRequestCallback;

/**
 * The server is ready for the registration: register the phone number with the request type it
 * gave.
 */
final class RegisterPhoneNumPrepareCallback extends BaseRequestCallback {
    final RegisterPhoneNumActivity activity;

    RegisterPhoneNumPrepareCallback(RegisterPhoneNumActivity activity, Context context) {
        super(activity, context);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        // The dialog is made cancelable again first in both branches.
        activity.setDialogCancelable(true);
        RegisterPhoneNumActivity.registerByPhone(activity, activity.userPhone, bundle.getInt("requestType"));
    }

    @Override
    public final void onFail(Bundle bundle) {
        activity.setDialogCancelable(true);
        // Only an answer from the server shows the register error; the base class then handles
        // every failure.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            activity.showRegisterError();
        }
        super.onFail(bundle);
    }
}
