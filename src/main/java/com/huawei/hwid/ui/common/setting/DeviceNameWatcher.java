/*
 * Copies the trimmed device-name field into PIMSettings.deviceInfo on every text change and
 * re-evaluates whether the Done button is enabled.
 */
package com.huawei.hwid.ui.common.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class DeviceNameWatcher implements TextWatcher {
	final PIMSettings settings;

	DeviceNameWatcher(PIMSettings s){
		settings=s;
	}
	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		String s = settings.deviceNameEdit.getText().toString().trim();
		settings.deviceInfo.setDeviceAliasName(s);
		// Because && binds tighter than ||, Done is disabled when all three info objects match
		// their originals or when the name field shows an error. Any difference with no error
		// enables it.
		if (settings.userInfo.isSameAs(settings.originalUserInfo)
				&& settings.accountInfo.isSameAs(settings.originalAccountInfo)
				&& settings.deviceInfo.isSameAs(settings.originalDeviceInfo) || settings.nameEdit.getError() != null) {
			settings.doneButton.setEnabled(false);
		} else {
			settings.doneButton.setEnabled(true);
		}
	}
}
