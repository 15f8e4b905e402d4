/*
 * Launch screen that sets up global settings and then either signs in automatically or sends the
 * user to the login screen. onCreate creates folders, applies density-specific alpha values, shows
 * the version and a loading animation, then starts a background thread that runs run(). run fills
 * AppConfig with screen sizes, storage and download paths. If a client id is already stored, it
 * calls verifyLogin on that thread. If not, it sends a client-creation request whose reply arrives
 * in MainActivityHandler, and a failure there shows dialog 2. The Back key exits the whole app.
 */
package com.huawei.dbank.mediaq;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.TextView;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.widget.LoadingView;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.request.CreateClientRequest;
import com.huawei.dbank.mediaq.ui.DBankActivity;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.ui.login.LoginActivity;
import com.huawei.dbank.mediaq.ui.login.LoginHandler2;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.io.File;
import java.security.Security;
import java.util.Timer;

public class MainActivity extends DBankActivity implements Runnable {

	// 记录日志
	String logTag2 = "mainactivity";

	private LoadingView loadingView;
	private LoginHandler2 loginHelper;

	private final int serverErrorDialogId2 = 2;
	private Thread initThread;
	private TextView versionView;
	private Timer timer = new Timer();
	private SharedPreferences clientPrefs = null;

	Handler handler = new MainActivityHandler(this);

	/**
	 * If auto-login succeeds this returns at once. Otherwise it waits one second, drops the login
	 * helper and opens LoginActivity. The sleep blocks the calling thread, so both callers run it
	 * off the main thread.
	 */
	final void verifyLogin() {
		if (this.loginHelper.tryAutoLogin(true)) {
			return;
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.loginHelper = null;
		launchActivity(LoginActivity.class, null, false, 0, true);
	}

	// 返回键退出应用，Home键被拦截
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled: Back exits the app instead of just closing this
		// screen, and Home is consumed; every other key goes to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				Logger.log(this.logTag2, "killDbankProcess");
				exitApp();// 退出应用
				return true;
			case KeyEvent.KEYCODE_HOME:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void onCreate(Bundle savedInstanceState) {
		AppConfig.isCancelled = true;
		// A value of 0 tells the Java runtime not to cache failed DNS lookups, so a lookup that
		// fails is retried on the next request.
		Security.setProperty("networkaddress.cache.negative.ttl", "0");
		super.onCreate(savedInstanceState);
		//创建文件夹
		MediaUtil.ensureDirectories();

		DisplayMetrics cl = new DisplayMetrics();
		// Reads metrics through AppConfig.currentActivity, not this, so that field must already be
		// non-null at this point.
		AppConfig.currentActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(cl);
		if (AppConfig.isEnabled) {
			new Logger(Logger.logTarget).start();
		}

		AppConfig.densityScale = cl.density;
		setContentView(R.layout.main);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Only a density of exactly 1.5 overrides the six alpha values; every other density keeps
		// the ones AppConfig already holds.
		if (AppConfig.densityScale == 1.5) {
			AppConfig.alphaA = 90;
			AppConfig.alphaB = 98;
			AppConfig.alphaC = 66;
			AppConfig.alphaD = 72;
			AppConfig.alphaE = 71;
			AppConfig.alphaF = 52;
		}
		try {
			AppConfig.versionName = getPackageManager().getPackageInfo(
					AppConfig.currentActivity.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final int sdkVersion = android.os.Build.VERSION.SDK_INT;
		// SDK levels below 8 select upload mode 1; all higher levels select 3.
		if (sdkVersion < 8.0) {
			AppConfig.uploadMode = 1;
		} else {
			AppConfig.uploadMode = 3;
		}
		Logger.log("FusionField.sdk_version", "" + sdkVersion);
		this.loginHelper = new LoginHandler2();
		this.versionView = ((TextView) findViewById(R.id.main_version));
		this.versionView.setText(AppConfig.versionName);
		this.loadingView = ((LoadingView) findViewById(R.id.main_imageview));
		//loading imageview
		int[] arrayOfInt = { R.drawable.loader_frame_1,
				R.drawable.loader_frame_2, R.drawable.loader_frame_3,
				R.drawable.loader_frame_4, R.drawable.loader_frame_5,
				R.drawable.loader_frame_6, R.drawable.loader_frame_7 };
		this.loadingView.setFrames(arrayOfInt);

		// The setup in run() happens on its own thread, so onCreate returns and the loading
		// animation can show while it works.
		this.initThread = new Thread(this);
		this.initThread.start();
	}

	/**
	 * Id 2 is the server-error alert: its OK button exits the app through
	 * ServerErrorDialogListener, and the shared key listener handles Back; other ids fall through
	 * to the base class.
	 */
	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;
		switch (dialogId) {
		case  2:
			dialog = new AlertDialogBuilder(AppConfig.currentActivity).setMessage(
					R.string.server_error).setPositiveButton(R.string.dialog_ok,
							new ServerErrorDialogListener(this))
							.setOnKeyListener(AppConfig.dismissOnBackKeyListener).create();
			break;
		default:
			dialog = super.onCreateDialog(dialogId);
		}
		return dialog;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops its background thread when the screen is destroyed.
		this.timer.cancel();
	}

	@SuppressWarnings("unused")
	public void run() {
		AppConfig.mediaPath = MediaUtil.deviceInfo();
		AppConfig.selectedPath = android.os.Build.MODEL;
		DisplayMetrics dm = new DisplayMetrics();
		AppConfig.currentActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		AppConfig.screenWidth = width;
		AppConfig.screenHeight = height;
		AppConfig.densityScale = dm.density;
		// 70 density-independent pixels, rounded to whole pixels: at density 1.5 this is 70 × 1.5
		// + 0.5 = 105.5, which becomes 105.
		int delta = (int) (70.0F * dm.density + 0.5F);
		AppConfig.pageSize = delta;
		// The smaller side always comes first, so 1080×1920 and 1920×1080 both give "1080*1920"
		// and the suffix "-1080-1920".
		AppConfig.screenSizeSpec = (AppConfig.screenWidth > AppConfig.screenHeight ? new StringBuilder(
				String.valueOf(AppConfig.screenHeight)).append("*")
				.append(AppConfig.screenWidth).toString() : new StringBuilder(
				String.valueOf(AppConfig.screenWidth)).append("*").append(
				AppConfig.screenHeight).toString());
		AppConfig.screenSizeSuffix = "-"
				+ (AppConfig.screenWidth > AppConfig.screenHeight ? new StringBuilder(
						String.valueOf(AppConfig.screenHeight)).append("-").append(
						AppConfig.screenWidth).toString() : new StringBuilder(
						String.valueOf(AppConfig.screenWidth)).append("-")
						.append(AppConfig.screenHeight).toString());
		Logger.log("initSystemParams", "initSystemParams");
		// floor(random × 100000000 + 10000000) ranges from 10000000 to 109999999; for example, a
		// random value of 0.5 gives "60000000".
		AppConfig.pendingPath = String.valueOf((int) Math
				.floor(Math.random() * 100000000D + 10000000D));
		SharedPreferences sh = getSharedPreferences("local_root_default", 0);
		AppConfig.sdcardRoot = sh.getString("rootDefault",
				Environment.getExternalStorageDirectory().getAbsolutePath());
		String root = "";
		try {
			// More than one storage volume left after filtering selects "/mnt" as the root; if the
			// lookup throws, external storage is used instead.
			int count = MediaUtil.filterParentPaths(
					MediaUtil.getStorageVolumes()).size();
			if (count > 1)
				root = "/mnt";
			else
				root = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
		} catch (Exception e) {
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		// Adding the separator turns "/mnt" into "/mnt/", the exact form the next check compares
		// against.
		if (!(root.endsWith(File.separator))) {
			root += File.separator; // 多加一个“/”
		}
		String defaultpath = "";
		// For example, a "/mnt/" root gives "/mnt/sdcard/DBank/DownLoad", while an external
		// storage root of "/storage/emulated/0/" gives "/storage/emulated/0/DBank/DownLoad".
		if (root.equals("/mnt/")) {
			defaultpath = root + "sdcard/DBank/DownLoad";
		} else {
			defaultpath = root + "DBank/DownLoad";
		}
		AppConfig.downloadDir = sh.getString("downloadDIR", defaultpath);
		// A stored directory equal to this fixed path, ignoring case, is replaced by the default
		// computed above.
		if (AppConfig.downloadDir.equalsIgnoreCase("/sdcard/DBank/DownLoad")) {
			AppConfig.downloadDir = defaultpath;
		}
		Logger.log("initClient", "initClient11111");
		try {
			AppConfig.versionName = getPackageManager().getPackageInfo(
					AppConfig.currentActivity
							.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Logger.log("initClient", "initClient2222");
		clientPrefs = AppConfig.currentActivity.getSharedPreferences(
				"init_client", Context.MODE_PRIVATE);
		// A non-empty stored client id means the client was created on an earlier run, so the
		// request is skipped and the id, secret and album notification flag are loaded instead.
		if ((clientPrefs != null)
				&& (!(clientPrefs.getString("client", "")).equals(""))) {
			Logger.log("client_init", "client_init");
			AppConfig.clientId = clientPrefs.getString("client", "");
			AppConfig.clientSecret = clientPrefs.getString("secret", "");
			AppConfig.isVisible = clientPrefs.getBoolean(
					"isopenAlbumNotification", true);
			try {
				Thread.sleep(300);
			} catch (Exception e) {
				e.printStackTrace();

			}
			verifyLogin();

		}
		//初始化Client
		else {
			// The request id 1100 is the value that MainActivityHandler checks for a successful
			// reply, and replies arrive on the handler passed in here.
			Logger.log("CreateClientRequest", "CreateClientRequest");
			//构造函数定义请求类型， 并添加handler
			CreateClientRequest request = new CreateClientRequest(handler, "https://api.mediacloud.example/rest.php");
			//设置请求request id
			request.setRequestId(1100);
			//发送请求
			request.execute();
		}
	}
}
