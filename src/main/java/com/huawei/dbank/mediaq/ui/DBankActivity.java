/*
 * Base activity that keeps AppConfig.currentActivity and appContext pointing at the visible screen
 * and registers itself in the application's activity stack. It drives the self-update flow:
 * checkForUpdate runs UpdateCheckTask on a worker thread, which posts to messageHandler. That
 * opens dialogs built in onCreateDialog, whose buttons call startUpdate. startUpdate either
 * installs an already verified APK or starts a download whose progress and result arrive in
 * updateHandler. Most error dialogs end in exitApp.
 */
package com.huawei.dbank.mediaq.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadQueue;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;

import java.io.File;
import java.util.Arrays;

public class DBankActivity extends Activity {
	/**
	 * Created by startUpdate and then updated and dismissed by UpdateHandler, so download messages
	 * must only arrive after startUpdate has shown it.
	 */
	ProgressDialog updateDialog;

	private final String logTag = "DBankActivity";

	/**
	 * These ids are the keys for showDialog and onCreateDialog; the handlers pass the same literal
	 * values.
	 */
	private final int updateDialogId = 100011;

	private final int serverErrorDialogId = 100012;

	private final int forceUpdateDialogId = 100013;

	private final int fileErrorDialogId = 100014;

	private final int sdcardErrorDialogId = 100015;

	private final int lowMemoryDialogId = 100016;

	private final int messageDialogId = 100017;

	private String dialogText;

	public boolean active = true;

	/**
	 * Passed to DownloadQueue in startUpdate to receive download progress, completion and error
	 * codes.
	 */
	private Handler updateHandler = new UpdateHandler(this);

	/**
	 * Package-private so UpdateCheckTask can post to it from its worker thread. The Handler is
	 * created during construction of the activity, so it handles messages on the main thread.
	 */
	Handler messageHandler = new ActivityMessageHandler(this);

	/**
	 * 退出应用程序
	 */
	public final void exitApp() {
		// 获取退出标签
		SharedPreferences tag = AppConfig.appContext.getSharedPreferences(AppConfig.rememberPasswordKey, MODE_PRIVATE);
		// 判断是否点击退出标签
		if (tag.getBoolean("isremember", false)) {
			// 现场全部关闭
			DBankApplication.getInstance().finishActivities();
			// stackedActivities gets every DBankActivity in onCreate and loses it in onDestroy.
			// The current activity is finished last, after both groups.
			DBankApplication.getInstance().finishStackedActivities();
			// 最后一个finish
			finish();
		} else {
			// 调用系统方法，安全关闭当前 Dalvik 虚拟机下的所有线程和进程（并不影响其他进程）
			Log.i("kill process", " Killing Process " + " ---------------------------");
			// Ends this app's whole process immediately, so no further lifecycle callbacks run for
			// its activities.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * @param targetActivity
	 *            需要跳转的目标类
	 * @param extra
	 *            传递信息
	 * @param requireResult
	 *            true:有返回结果，用于数据通信 false:无返回结果
	 * @param requestCode
	 *            请求码 当requireResult为true时有效
	 * @param newTask
	 *            true:跳转后结束当前Activity false:保留当前Activity
	 */
	public final void launchActivity(Class targetActivity, Bundle extra, boolean requireResult, int requestCode,
			boolean newTask) {
		// A null target does nothing, not even the finish requested by newTask.
		if (targetActivity != null) {
			Intent launchIntent = new Intent();
			launchIntent.setClass(this, targetActivity);
			if (extra != null) {
				launchIntent.putExtras(extra);
			}
			if (requireResult) {
				startActivityForResult(launchIntent, requestCode);
			} else {
				startActivity(launchIntent);
			}
			// Finishing happens after the start call, so the new activity is already queued when
			// this one closes.
			if (newTask) {
				finish();
			}
		}
	}

	protected final void installApk(String fullPathName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + fullPathName), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * The check needs the network and runs on its own thread. It is skipped while AppConfig.isBusy
	 * is true, which UpdateCheckTask sets on a 200 response.
	 */
	public final void checkForUpdate() {
		boolean checkStatus = !AppConfig.isBusy;
		if (checkStatus) {
			Thread updateThread = new Thread(new UpdateCheckTask(this));
			updateThread.start();
		}
	}

	/**
	 * Reuses an earlier download only when its MD5 equals AppConfig.updateMd5 and it carries the
	 * installed app's signature. In that case it installs and exits. Otherwise it downloads
	 * afresh.
	 */
	protected final void startUpdate() {
		boolean success = false;
		File apk = new File("/sdcard/dbank/update/dbank_upload.apk");
		if (apk.exists()) {
			String localMd5 = FileUtils.computeMd5(new File("/sdcard/dbank/update/dbank_upload.apk"));
			if (localMd5.equals(AppConfig.updateMd5)
					&& hasInstalledSignature("/sdcard/dbank/update/dbank_upload.apk")) {
				installApk("/sdcard/dbank/update/dbank_upload.apk");
				exitApp();
				success = true;
			}
		}
		if (!success) {
			File updatePath = new File("/sdcard/dbank/update/");
			// A stale update folder is removed with its contents and recreated empty. Otherwise
			// mkdir only makes sure the folder exists and does nothing if it is already there.
			if (FileUtils.isStale(updatePath)) {
				FileUtils.deleteRecursively(updatePath);
				updatePath.mkdir();
			} else {
				updatePath.mkdir();
			}
			// The dialog's key listener cancels the download on back and swallows search.
			updateDialog = new ProgressDialog(AppConfig.currentActivity);
			updateDialog.setMessageText(getText(R.string.update_loading));
			updateDialog.setOnKeyListener(new UpdateDialogKeyListener(this));
			updateDialog.show();
			DownloadQueue.getInstance().startApkUpload(AppConfig.updateUrl, updateHandler, "/sdcard/dbank/update/");
		}
	}

	/**
	 * Returns true only when the archive has at least one signature and the installed package's
	 * signature array equals it element by element in the same order. A missing archive, no
	 * signatures, or an unknown package name gives false.
	 */
	private boolean hasInstalledSignature(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialogs across the app are built on AppConfig.currentActivity, so it must point at the
		// newest screen; onResume sets it again when returning.
		AppConfig.currentActivity = this;
		AppConfig.appContext = this;
		// Must run before any setContentView, which subclasses call after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DBankApplication.getInstance().stackedActivities.add(this);
		// 0F means the density has not been read yet, so the metrics are fetched only by the first
		// activity created.
		if (AppConfig.densityScale == 0F) {
			DisplayMetrics m = new DisplayMetrics();
			AppConfig.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(m);
			AppConfig.densityScale = m.density;
		}
		// The "destroied" flag is written by onSaveInstanceState. A restored instance therefore
		// restarts from MainActivity and closes itself instead of rebuilding its state.
		if (savedInstanceState != null && savedInstanceState.containsKey("destroied")) {
			Logger.debug("savedInstanceState", "savedInstanceState");
			startActivity(new Intent(DBankActivity.this, MainActivity.class));
			finish();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * The Activity calls this once per id and reuses the result, so values such as
	 * AppConfig.updateNotes are read when a dialog is first shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog returnDialog;
		switch (id) {
		case updateDialogId:
			// 升级提示框
			AlertDialogBuilder updateAlert = new AlertDialogBuilder(AppConfig.currentActivity);
			updateAlert.setTitle(R.string.update_ok);
			LayoutInflater inflater1 = LayoutInflater.from(AppConfig.currentActivity);
			View view = inflater1.inflate(R.layout.version_update_dialog, null);
			updateAlert.setView(view);
			TextView msg1 = (TextView) view.findViewById(R.id.plain_message);
			msg1.setText(AppConfig.updateNotes);
			// The same checkbox goes to both buttons, so either choice stores whether the prompt
			// is shown again.
			CheckBox notShowOnce = (CheckBox) view.findViewById(R.id.not_show_after);
			updateAlert.setPositiveButton(R.string.update_now, new UpdateNowListener(this, notShowOnce));
			updateAlert.setNegativeButton(R.string.update_nexttime, new NextTimeListener(this, notShowOnce));
			// Swallows only the search key, so back still closes the prompt.
			updateAlert.setOnKeyListener(new BackKeyListener(this));
			returnDialog = updateAlert.create();
			break;
		case serverErrorDialogId:
			// 客户端无法联网
			returnDialog = new AlertDialogBuilder(AppConfig.currentActivity).setMessage(R.string.server_error)
					.setPositiveButton(R.string.dialog_ok, new ServerErrorListener(this))
					.setOnKeyListener(AppConfig.dismissOnBackKeyListener).create();
			break;
		// ForceUpdateKeyListener consumes back and search, so the dialog can only be closed by
		// updating or by exiting through the cancel button.
		case forceUpdateDialogId:
			// 强制升级提示框
			returnDialog = new AlertDialogBuilder(AppConfig.currentActivity)
					.setTitle(R.string.update_force_title)
					.setMessage(AppConfig.updateNotes)
					.setPositiveButton(R.string.update_ok, new StartUpdateListener(this))
					.setNegativeButton(R.string.update_cancel, new ExitOnCancelListener(this))
					.setOnKeyListener(new ForceUpdateKeyListener(this)).create();
			break;
		case fileErrorDialogId:
			returnDialog = new AlertDialogBuilder(AppConfig.currentActivity)
					.setMessage(R.string.update_file_error_message)
					.setPositiveButton(R.string.dialog_ok, new FileErrorListener(this))
					.setOnKeyListener(AppConfig.dismissOnBackKeyListener).create();
			break;
		case sdcardErrorDialogId:
			returnDialog = new AlertDialogBuilder(AppConfig.currentActivity).setTitle(R.string.update_error_title)
					.setMessage(R.string.download_sdcard_no)
					.setPositiveButton(R.string.dialog_ok, new SdcardErrorListener(this))
					.setOnKeyListener(AppConfig.dismissOnBackKeyListener).create();
			break;
		case lowMemoryDialogId:
			returnDialog = new AlertDialogBuilder(AppConfig.currentActivity).setTitle(R.string.update_error_title)
					.setMessage(R.string.download_sdcard_lowmemory)
					.setPositiveButton(R.string.dialog_ok, new LowMemoryListener(this))
					.setOnKeyListener(AppConfig.dismissOnBackKeyListener).create();
			break;
		// Any other id, messageDialogId included, is left to the base Activity.
		default:
			returnDialog = super.onCreateDialog(id);
			break;
		}
		return returnDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate, so stackedActivities keeps only live instances.
		DBankApplication.getInstance().stackedActivities.remove(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * 设置弹出框的内容，把类的成员数据的值设置
	 * 
	 * @param dialog 对话对象
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Runs before every show, so the managed dialog gets the current dialogText each time
		// instead of the text from its first creation.
		if (id == messageDialogId) {
			TextView msg = (TextView) dialog.findViewById(R.id.message);
			msg.setText(dialogText);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {

		// Set before super.onResume so dialogs triggered during resume already attach to this
		// activity.
		AppConfig.currentActivity = this;
		AppConfig.appContext = this;

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate to detect that the instance is being recreated.
		outState.putBoolean("destroied", true);
		super.onSaveInstanceState(outState);
	}
}
