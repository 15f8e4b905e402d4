/*
 * Turns the results that UpdateCheckTask posts back to the main thread into dialogs on the owning
 * DBankActivity. Message codes are mapped to dialog ids that DBankActivity.onCreateDialog builds,
 * and the optional update prompt can be suppressed by a stored preference.
 */
package com.huawei.dbank.mediaq.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.config.AppConfig;

final class ActivityMessageHandler extends Handler {
	final DBankActivity activity;

	ActivityMessageHandler(DBankActivity dbankActivity) {
		activity = dbankActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// UpdateCheckTask posts 100087 when the parsed update result is 1, and this opens the
		// forced-update dialog (forceUpdateDialogId).
		case 100087:
			activity.showDialog(100013);
			break;
		case 1001:
		case 1002:
		case 1032:
		case 505:
		case 520:
			// Each of these codes opens the same server-error dialog (serverErrorDialogId), whose
			// OK button exits the app.
			activity.showDialog(100012);
			Logger.debug("DBankActivity", "init client faile");
			break;
		case 1110:
			// UpdateCheckTask posts 1110 for an optional update. The prompt is shown unless
			// "isShowUpdate" was stored as false by NextTimeListener or UpdateNowListener, and it
			// defaults to true when never written.
			SharedPreferences preferences = AppConfig.currentActivity.getSharedPreferences(
					"is_show_update_tip", Activity.MODE_PRIVATE);
			boolean isShowUpdate = preferences.getBoolean("isShowUpdate", true);
			if (isShowUpdate) {
				activity.showDialog(100011);
			}
			break;
		default:
			break;
		}
	}
}
