/*
 * Receives the result of the user-info update from PIMSettings.saveUserInfo. Mode 1 finishes the
 * screen and mode 13 chains into saveDeviceInfo.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.ui.common.BaseRequestCallback;

final class UserInfoSaveCallback extends BaseRequestCallback {
    private int resultCode;
	final PIMSettings settings;

    public UserInfoSaveCallback(PIMSettings pimsettings, Context context, int resultCode) {
    	super(pimsettings, context);
    	settings=pimsettings;
        this.resultCode = resultCode;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        if (1 == this.resultCode) {
            settings.finish();
        } else if (13 == this.resultCode) {
            settings.saveDeviceInfo(PIMSettings.getCurrentUserId(), settings.deviceInfo);
        }
    }

    @Override
    public final void onFail(Bundle bundle) {
        // A failure whose bundle flags isRequestSuccess is treated as success, so onSuccess runs
        // with a null bundle.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            onSuccess(null);
        } else {
            super.onFail(bundle);
        }
    }
}
