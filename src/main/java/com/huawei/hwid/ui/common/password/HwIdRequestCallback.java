/*
 * Receives the outcome of the account check sent by the submit listener and hands successful
 * results to the activity's handleCheckResult.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.ui.common.BaseRequestCallback;

final class HwIdRequestCallback extends BaseRequestCallback {
    final FindpwdByHwIdActivity activity;
    private Bundle bundle;

    public HwIdRequestCallback(FindpwdByHwIdActivity activity1, Context context, Bundle bundle1) {
        super(activity1, context);
        activity = activity1;
        bundle = bundle1;
    }

    @Override
    public final void onSuccess(Bundle bundle1) {
        super.onSuccess(bundle1);
        FindpwdByHwIdActivity.handleCheckResult(activity, bundle1);
    }

    @Override
    public final void onFail(Bundle bundle1) {
        // A failure bundle can still carry isRequestSuccess, meaning the request itself went
        // through. In that case the activity's success handling runs before the base failure
        // handling.
        if (bundle1.getBoolean("isRequestSuccess", false)) {
            activity.handleRequestSuccess();
        }
        super.onFail(bundle1);
    }
}
