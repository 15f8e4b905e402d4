/*
 * Handles the "next time" button of the optional update dialog by storing the opt-out checkbox's
 * state and starting no download.
 */
package com.huawei.dbank.mediaq.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.huawei.dbank.mediaq.config.AppConfig;

final class NextTimeListener implements DialogInterface.OnClickListener {
	final DBankActivity activity;

	private final CheckBox checkBox;

	NextTimeListener(DBankActivity dbankActivity, CheckBox box) {
		activity = dbankActivity;
		checkBox = box;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DBankActivity dbankActivity = this.activity;
		CheckBox box = checkBox;
		// A null checkbox writes nothing, so the stored preference keeps its previous value.
		if (box != null) {
			SharedPreferences.Editor share = AppConfig.currentActivity.getSharedPreferences(
					"is_show_update_tip", Activity.MODE_PRIVATE).edit();
			boolean show = box.isChecked();
			// A checked box stores isShowUpdate as false, and ActivityMessageHandler then skips
			// the prompt on later 1110 messages. An unchecked box sets it back to true.
			if (show) {
				share.putBoolean("isShowUpdate", false);
			} else {
				share.putBoolean("isShowUpdate", true);
			}
			share.commit();
		}
	}
}
