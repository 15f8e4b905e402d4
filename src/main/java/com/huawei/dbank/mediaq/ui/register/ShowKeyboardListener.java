/*
 * Click handler for RegisterActivity's account field that asks the input method manager to show
 * the soft keyboard for that field with SHOW_FORCED.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardListener
 implements View.OnClickListener {
	final RegisterActivity activity;

	ShowKeyboardListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.accountInput,
				InputMethodManager.SHOW_FORCED);
	}
}
