/*
 * Closes a dialog when back is pressed and consumes that press; every other key, and every back
 * release, is left to the default handling.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {
	
	final RegisterLoginActivity activity;
	
	DismissOnBackKeyListener(RegisterLoginActivity activity) {
        this.activity = activity;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				dialog.dismiss();
				// Returning true stops the default back handling after the dismiss.
				return true;
			}
		}
		return false;
	}
	
}
