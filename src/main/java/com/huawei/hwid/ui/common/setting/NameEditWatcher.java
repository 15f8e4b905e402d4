/*
 * Validates the nickname field of PIMSettings and keeps the Done button in step with it. When
 * focus leaves the field, leading or trailing whitespace sets a blank-input error and disables
 * Done. On each edit the error is cleared. Padded text disables Done, and otherwise the trimmed
 * name goes into userInfo and Done is enabled only if something differs from the originals.
 */
package com.huawei.hwid.ui.common.setting;

import android.view.View;
import android.widget.TextView;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.ui.common.validation.InputValidator;

final class NameEditWatcher extends InputValidator {
	final PIMSettings settings;

	NameEditWatcher(PIMSettings pimsettings, TextView textview) {
		super(textview);
		settings = pimsettings;
	}

	@Override
	public final void handleFocusChange(View view, boolean flag) {
		if (!flag) {
			// The focus loss handling is done only when flag is false.
			String s = settings.getString(ResourceHelper.getResourceId(
					settings, "string", "CS_input_exist_invalid_blank"));
			if (settings.nameEdit != null) {
				String s1 = settings.nameEdit.getText().toString().trim();
				// A trimmed text shorter than the raw text means there is surrounding whitespace.
				// For example, " Ann" has length 4 and its trimmed form has length 3.
				if (s1.length() < settings.nameEdit.getText().toString().length()) {
					settings.nameEdit.setError(s);
					settings.doneButton.setEnabled(false);
				}
			}
		}
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		super.onTextChanged(charsequence, i, j, k);
		// Clearing the error on each edit removes the error set on focus loss, so typing can
		// enable Done again.
		settings.nameEdit.setError(null);
		if (settings.nameEdit != null) {
			String s = settings.nameEdit.getText().toString().trim();
			if (s.length() < settings.nameEdit.getText().toString().length()) {
				settings.doneButton.setEnabled(false);
			} else {
				s = settings.nameEdit.getText().toString().trim();
				
				// Only unpadded text reaches userInfo, so a padded name never becomes the nickname
				// to save.
				settings.userInfo.setNickName(s);
				if (settings.userInfo.isSameAs(settings.originalUserInfo)
						&& settings.accountInfo.isSameAs(settings.originalAccountInfo)
						&& settings.deviceInfo
								.isSameAs(settings.originalDeviceInfo)
						|| settings.nameEdit.getError() != null) {
					settings.doneButton.setEnabled(false);
				} else {
					settings.doneButton.setEnabled(true);
				}
			}
		}
	}
}
