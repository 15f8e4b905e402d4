/*
 * Receives the result of the device-info update that PIMSettings.saveDeviceInfo sends. On success
 * it finishes the screen. On failure it dismisses the progress dialog and either removes the
 * account for error 70002013 or finishes the screen.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.prefs.AccountPrefs;
import com.huawei.hwid.manager.AccountManagerHelper;
import com.huawei.hwid.ui.common.BaseRequestCallback;

final class DeviceSaveCallback extends BaseRequestCallback {
	final PIMSettings settings;

	public DeviceSaveCallback(PIMSettings pimsettings, Context context) {
		super(pimsettings, context);
		settings = pimsettings;
	}

	@Override
	public final void onSuccess(Bundle bundle) {
		super.onSuccess(bundle);
		settings.finish();
	}

	@Override
	public final void onFail(Bundle bundle) {
		// The handling below runs only when the bundle flags isRequestSuccess. Otherwise only
		// super.onFail runs.
		if (bundle.getBoolean("isRequestSuccess", false)) {
			ErrorStatus errorStatus = (ErrorStatus) bundle.getParcelable("requestError");
			settings.dismissProgressDialog();
			if (70002013 == errorStatus.getErrorCode()) {
				AccountManagerHelper accountStore = AccountManagerHelper.getInstance(settings);
				// This branch removes the current account and keeps its device alias in
				// AccountPrefs under the account name, then handleAccountRemoved shows a toast and
				// finishes.
				accountStore.removeAccount(PIMSettings.getCurrentAccountName(), "com.huawei.hwid");
				LogUtil.info("PIMSettings", "USER_NOT_BIND_DEVICE");
				AccountPrefs accountPrefs = new AccountPrefs(settings);
				accountPrefs.putString(PIMSettings.getCurrentAccountName(), settings.deviceInfo.getDeviceAliasName());
				settings.handleAccountRemoved();
			} else {
				settings.finish();
			}
		}
		// Runs in every case, after any branch above.
		super.onFail(bundle);
	}
}
