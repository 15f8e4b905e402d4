/*
 * Turns download message codes into state changes on the DownloadManager singleton and into UI
 * feedback. Most codes carry the affected DownloadItem in msg.obj and pass it to one manager
 * method: 1 to onTaskProgress, 0 to refreshTask, 2 to completeTask, 4 to cancelTask, 5 to
 * failTask. Dialogs and list reloads reach AppConfig.currentActivity only when it is a
 * DownloadManagerActivity, so messages arriving while another screen is in front still update
 * state.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.content.Context;
import android.os.Message;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadManager;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

// 处理【下载管理列表】视图刷新以及任务状态更新通知消息的Handler
public final class DownloadHandler extends MessageHandler {
	private Context context;

	public DownloadHandler(Context c) {
		this.context = c;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Runs MessageHandler's handling first; its switch has no cases.
		super.handleMessage(msg);

		DownloadItem task;

		switch (msg.what) {
		case 1:
			task = (DownloadItem) msg.obj;
			DownloadManager.getInstance().onTaskProgress(task);// 主要是进度的刷新
			break;
		case 0:
			task = (DownloadItem) msg.obj;
			DownloadManager.getInstance().refreshTask(task);
			break;
		case 2:
			task = (DownloadItem) msg.obj;
			DownloadManager.getInstance().completeTask(task);
			break;
		case 4:
			task = (DownloadItem) msg.obj;
			DownloadManager.getInstance().cancelTask(task);
			break;
		case 505:
		case 520:
		case 9005:
			// These three codes may arrive without a DownloadItem, so obj is type-checked; only
			// 9005 shows a toast, and failTask runs only when an item is present.
			if (msg.obj instanceof DownloadItem) {
				task = (DownloadItem) msg.obj;

			} else {
				task = null;
			}

			if (msg.what == 9005) {
				DialogHelper.showToast(context, R.string.src_file_not_exit, 0);
			}

			if (task != null) {
				// 状态更新至【失败】
				DownloadManager.getInstance().failTask(task);
			}
			break;
		case 5:
			task = (DownloadItem) msg.obj;
			DownloadManager.getInstance().failTask(task);
			break;
		case 6:

			// Messages without a DownloadItem are dropped; instanceof alone already rejects null.
			if (msg.obj != null && msg.obj instanceof DownloadItem) {
				task = (DownloadItem) msg.obj;
				DownloadManager.getInstance().markDownloading(task);
			}
			break;
		case 3:
			DownloadManager.getInstance().reserved();
			break;

		case 860:
			if (AppConfig.currentActivity instanceof DownloadManagerActivity) {

				((DownloadManagerActivity) AppConfig.currentActivity)
						.showDialog(14);
			}
			// The item is recorded as current whether or not a dialog was shown.
			DownloadManager.getInstance().currentTask = (DownloadItem) msg.obj;
			break;
		case 861:
			if (AppConfig.currentActivity instanceof DownloadManagerActivity) {
				((DownloadManagerActivity) AppConfig.currentActivity)
						.showDialog(13);
			}
			DownloadManager.getInstance().currentTask = (DownloadItem) msg.obj;
			break;
		case 1014:
			// 存储空间不足
			if (context != null) {
				DialogHelper.showToast(AppConfig.currentActivity,
						R.string.download_sdcard_lowmemory, 0);
			}

			task = (DownloadItem) msg.obj;
			DownloadManager.getInstance().failTask(task);
			break;

		case 1016:
			// 无SD卡
			if (AppConfig.currentActivity != null) {
				DialogHelper.showToast(AppConfig.currentActivity,
						R.string.download_sdcard_no, 0);
			}

			task = (DownloadItem) msg.obj;
			DownloadManager.getInstance().failTask(task);
			break;
		case 55555:
			// Reloads only when the download screen is in front; otherwise the message has no
			// effect.
			if (AppConfig.currentActivity instanceof DownloadManagerActivity) {
				((DownloadManagerActivity) AppConfig.currentActivity)
						.reloadList();
			}
			break;
		default:
			break;
		}
	}
}
