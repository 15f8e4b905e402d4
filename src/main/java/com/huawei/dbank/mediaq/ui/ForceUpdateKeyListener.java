/*
 * Key handler for the forced-update dialog that consumes both back and search.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ForceUpdateKeyListener implements DialogInterface.OnKeyListener {
	final DBankActivity activity;

	ForceUpdateKeyListener(DBankActivity dbankActivity) {
		activity = dbankActivity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean press = false;
		// 84 is KEYCODE_SEARCH and 4 is KEYCODE_BACK. Returning true for both means neither key
		// can dismiss the dialog, so only its buttons can close it.
		if (keyCode == 84 || keyCode == 4) {
			press = true;
		}
		return press;
	}
}
