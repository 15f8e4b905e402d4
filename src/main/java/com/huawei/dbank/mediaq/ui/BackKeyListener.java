/*
 * Key handler for the optional update dialog that consumes only the search key.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final DBankActivity activity;

	BackKeyListener(DBankActivity dbankActivity) {
		activity = dbankActivity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean back = false;
		// 84 is KeyEvent.KEYCODE_SEARCH. Returning true swallows it, while every other key, back
		// included, returns false and is left to the dialog's default handling.
		if (keyCode == 84) {
			back = true;
		}
		return back;
	}
}
