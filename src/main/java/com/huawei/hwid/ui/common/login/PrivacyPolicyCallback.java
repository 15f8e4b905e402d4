/*
 * Handles the reply to the privacy-policy request for PrivacyPolicyActivity. Success hands the
 * reply to a PrivacyPolicyAgreeThread, and a failure with a server response switches the page to
 * its error view.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.ui.common.BaseRequestCallback;

final class PrivacyPolicyCallback extends BaseRequestCallback {
    final PrivacyPolicyActivity activity;

    public PrivacyPolicyCallback(PrivacyPolicyActivity privacyPolicyActivity, Context context) {
        super(privacyPolicyActivity, context);
        this.activity = privacyPolicyActivity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // A new thread starts only when none exists or the previous one has ended, so a second
        // success does not start a parallel save.
        if (this.activity.agreeThread == null || !this.activity.agreeThread.isAlive()) {
            this.activity.agreeThread = new PrivacyPolicyAgreeThread(this, bundle);
            this.activity.agreeThread.start();
        }
    }

    @Override
    public final void onFail(Bundle bundle) {
        // Only when the server answered are the visibilities of the error, content and progress
        // views switched.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            this.activity.errorView.setVisibility(0);
            this.activity.contentView.setVisibility(8);
            this.activity.progressView.setVisibility(8);
        }
        super.onFail(bundle);
    }
}
