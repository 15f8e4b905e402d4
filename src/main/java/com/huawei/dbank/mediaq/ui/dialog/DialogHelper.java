package com.huawei.dbank.mediaq.ui.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user as toasts. duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
 */
public final class DialogHelper {

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
