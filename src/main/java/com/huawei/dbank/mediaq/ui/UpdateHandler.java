/*
 * Receives messages from the APK download that DBankActivity.startUpdate starts. It updates the
 * progress dialog while bytes arrive. On completion it verifies the file by MD5, package parse and
 * signature, then installs it and exits. Error codes are turned into dialogs whose OK buttons exit
 * the app.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;

import java.io.File;
import java.util.Arrays;

final class UpdateHandler extends Handler {
	final DBankActivity activity;

	UpdateHandler(DBankActivity dbankActivity) {
		this.activity = dbankActivity;
	}

	/**
	 * Takes the PackageManager as a parameter. Returns true only when the archive has at least one
	 * signature and its array equals the installed package's signature array in order.
	 */
	private boolean hasInstalledSignature(PackageManager pm, String apkPath) {
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			DownloadItem item = (DownloadItem) msg.obj;
			// progressBytes must be non-zero. For example, lastUpdate 3,000,000 and progressBytes
			// 12,000,000 give 300,000,000 / 12,000,000 = 25. The 100L keeps the product in long
			// arithmetic.
			int percent = (int) (item.lastUpdate * 100L / item.progressBytes);
			StringBuilder message = (new StringBuilder(String.valueOf(activity.getResources().getText(
					R.string.update_updating).toString())));
			message.append(percent).append("%");
			((DBankActivity) activity).updateDialog.setMessageText(message.toString());
			break;
		case 2:
			((DBankActivity) activity).updateDialog.dismiss();
			String localMd5 = FileUtils.computeMd5(new File("/sdcard/dbank/update/dbank_upload.apk"));
			// An MD5 different from AppConfig.updateMd5 opens fileErrorDialogId, whose OK exits.
			if (!localMd5.equals(AppConfig.updateMd5)) {
				activity.showDialog(100014);
			} else {
				// 对比应用程序包是否正确：
				// 获取安装包信息
				PackageManager pm = AppConfig.currentActivity.getPackageManager();
				// pi is null when the file cannot be parsed as a package, which leads to the same
				// error dialog as a signature mismatch.
				PackageInfo pi = pm.getPackageArchiveInfo("/sdcard/dbank/update/" + "dbank_upload.apk",
						PackageManager.GET_ACTIVITIES);
				if (pi == null || !hasInstalledSignature(pm, "/sdcard/dbank/update/dbank_upload.apk")) {
					// 如果返回值为null 则应用程序有错误
					new AlertDialogBuilder(AppConfig.currentActivity).setTitle(R.string.update_error_title)
							.setMessage(R.string.update_apk_error_message)
							.setPositiveButton(R.string.dialog_ok, new ApkErrorListener(this))
							.setOnKeyListener(AppConfig.dismissOnBackKeyListener).create().show();
				} else {
					// 如果应用程序包没有错误，则进入安装
					activity.installApk("/sdcard/dbank/update/dbank_upload.apk");
					activity.exitApp();
				}
			}
			break;
		// These codes all close the progress dialog and show one error dialog whose OK exits the
		// app.
		case 5:
		case 505:
		case 520:
		case 1020:
			((DBankActivity) activity).updateDialog.dismiss();
			new AlertDialogBuilder(AppConfig.currentActivity).setTitle(R.string.update_error_title)
					.setMessage(R.string.update_error_message)
					.setPositiveButton(R.string.dialog_ok, new DownloadErrorListener(this))
					.setOnKeyListener(AppConfig.dismissOnBackKeyListener).create().show();
			break;
		case 1014:
			// 1014 opens lowMemoryDialogId and 1016 opens sdcardErrorDialogId.
			activity.showDialog(100016);
			break;
		case 1016:
			activity.showDialog(100015);
			break;
		default:
			break;
		}
	}
}
