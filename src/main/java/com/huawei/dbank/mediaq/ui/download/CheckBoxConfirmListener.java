/*
 * Confirm button of a delete dialog: deletes the static DownloadManagerActivity.lastItem, passing
 * the checkbox state as deleteTask's second argument, then reloads the list and dismisses. The two
 * branches differ only in that flag.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.huawei.dbank.mediaq.download.DownloadManager;

final class CheckBoxConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final DownloadManagerActivity activity;
	private final CheckBox checkBox;

	CheckBoxConfirmListener(DownloadManagerActivity activity,
			CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			DownloadManager.getInstance().deleteTask(
					DownloadManagerActivity.lastItem, true);
			activity.reloadList();
			dialog.dismiss();

		} else {
			DownloadManager.getInstance().deleteTask(
					DownloadManagerActivity.lastItem, false);
			activity.reloadList();
			dialog.dismiss();
		}
	}
}
