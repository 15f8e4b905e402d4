/*
 * Runs off the UI thread after the privacy-policy request succeeds. It unpacks the downloaded
 * policy archive, saves the agreed version from the reply and then tells the activity.
 */
package com.huawei.hwid.ui.common.login;

import android.os.Bundle;

import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.prefs.AccountPrefs;

final class PrivacyPolicyAgreeThread extends Thread {
    final Bundle loginArgs;
    final PrivacyPolicyCallback owner;

    PrivacyPolicyAgreeThread(PrivacyPolicyCallback privacyPolicyCallback, Bundle bundle) {
        this.owner = privacyPolicyCallback;
        this.loginArgs = bundle;
    }

    @Override
    public final void run() {
        try {
            // The archive path is policyDir + policyName + ".zip". The archive is deleted only
            // when unzipping reports success, and the version is saved either way.
            if (PrivacyPolicyActivity.unzipFile(this.owner.activity.policyDir + this.owner.activity.policyName + ".zip", this.owner.activity.policyDir, this.owner.activity.policyName)) {
                PrivacyPolicyActivity.deleteZipFile(this.owner.activity.policyDir + this.owner.activity.policyName + ".zip");
            }
            new AccountPrefs(this.owner.activity).setAgreementVersion(this.loginArgs.getString("agreeVersion"));
            this.owner.activity.onAgreeVersionSaved();
        } catch (Exception e) {
            LogUtil.e(PrivacyPolicyActivity.TAG, e.toString(), e);
        }
    }
}
