/*
 * Text watcher whose three callbacks are all empty, so attaching it to a field changes nothing
 * about the text or about the activity it holds.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入改变监听器。
 */
final class EmptyTextWatcher implements TextWatcher {

    final RegisterLoginActivity activity;

	EmptyTextWatcher(RegisterLoginActivity activity) {
        this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

}
