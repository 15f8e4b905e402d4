/*
 * Builds and updates one ongoing status-bar notification with download progress and a
 * remaining-count line; tapping it opens DownloadManagerActivity. The Context and
 * NotificationManager are static and come from the first instance constructed, so all instances
 * share them, while title, action and the Notification are per instance. show must run before the
 * update methods, which return silently while no notification exists, and clear puts an instance
 * back in that state.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;

public final class DownloadNotification {
	private static Context appContext;
	private static NotificationManager notificationManager;

	private String action;
	private Notification notification;
	private int notificationId = 6666;
	private String title;

	public DownloadNotification(Context c, int notificationId) {
		// Only the first constructor call sets the shared statics; Contexts passed later are
		// ignored.
		if (appContext == null)
			appContext = c;
		if (notificationManager == null)
			notificationManager = (NotificationManager) c
					.getSystemService("notification");
		this.notificationId = notificationId;
	}

	public final String getTitle() {
		return title;
	}

	public final void setAction(String action) {
		this.action = action;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void cancel() {
		notificationManager.cancel(notificationId);
	}

	public final void clear() {
		notification = null;
	}

	public final Notification getNotification() {
		return notification;
	}

	public final void show(String tickerText, int count) {
		notification = new Notification();
		notification.icon = R.drawable.icons_48;
		notification.tickerText = tickerText;
		RemoteViews rv = new RemoteViews(appContext.getPackageName(),
				R.layout.upload_notification);
		rv.setTextViewText(R.id.uploadfile_noti, "正在下载(0%)");
		rv.setProgressBar(R.id.upload_progressbar_noti, 100, 0, false);
		// Needs a non-null AppConfig.currentActivity; the count is formatted into
		// load_remain_number.
		rv.setTextViewText(R.id.load_notifaction_remain_number,
				AppConfig.currentActivity.getString(
						R.string.load_remain_number, new Object[] { Integer
								.valueOf(count) }));
		notification.contentView = rv;

		Intent intent = new Intent(appContext, DownloadManagerActivity.class);
		if (action != null) {
			intent.setAction(action);
		}
		PendingIntent pi = PendingIntent
				.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pi;
		// 2 equals Notification.FLAG_ONGOING_EVENT, marking the entry as ongoing.
		notification.flags = 2;

		notificationManager.notify(notificationId, notification);
	}

	public final void updateProgress(int progress) {
		if (notification == null) {
			return;
		}
		notification.contentView.setProgressBar(R.id.upload_progressbar_noti,
				100, progress, false);
		notification.contentView.setTextViewText(R.id.uploadfile_noti, "正在下载("
				+ progress + "%)");
		Logger.log("*******", "update notifaction");
		// Re-posting under the same id replaces the shown notification instead of adding another.
		notificationManager.notify(notificationId, notification);
	}

	public final void updateRemainNumber(int remainNumber) {
		if (notification == null) {
			return;
		}
		// Changes only the cached views without notify, so the new count appears at the next show
		// or updateProgress call.
		notification.contentView.setTextViewText(
				R.id.load_notifaction_remain_number,
				AppConfig.currentActivity.getString(
						R.string.load_remain_number, new Object[] { Integer
								.valueOf(remainNumber) }));
	}

	public final void updateText(String text) {
		if (notification == null) {
			return;
		}
		// Like updateRemainNumber, the text appears only after the next notify.
		notification.contentView.setTextViewText(R.id.uploadfile_noti, text);
	}
}
