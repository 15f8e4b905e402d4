/*
 * Sets up process-wide state when the app starts and gives other code one static place to reach
 * it. onCreate builds the caches, maps, two task pools and the activity lists, stores itself in
 * the static instance, installs a crash handler, loads the Wi-Fi upload setting and registers
 * network receivers. getInstance returns null until onCreate has run. The two finish methods close
 * every activity held in the public lists, and the two connectivity checks ask the system
 * ConnectivityManager directly on each call.
 */
package com.huawei.dbank.mediaq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.dbank.base.common.cache.DataCache;
import com.huawei.dbank.base.service.receiver.SystemReceiver;
import com.huawei.dbank.base.service.taskpool.TaskPool;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadManager;
import com.huawei.dbank.mediaq.util.CrashHandler;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class DBankApplication extends Application {
	/**
	 * app name
	 */
	public static String appName = "dbank";

	/**
	 * Assigned only in onCreate, so it is null before the application object has been created.
	 */
	private static DBankApplication instance;
	private CrashHandler crashHandler; // 崩溃处理类

	/**
	 * Both lists are read as Activity objects by the finish methods, so any other element type
	 * there would throw ClassCastException.
	 */
	public ArrayList activities;
	public ArrayList stackedActivities;
	private DataCache cache;
	private DataCache secondaryCache;
	private HashMap sessionMap;
	private Map syncMap;
	public DataCache tracker;
	private TaskPool taskQueue;
	private TaskPool smallTaskQueue;

	public static DBankApplication getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public final void finishActivities() {
		// Finishes each listed activity but leaves the list unchanged, unlike
		// finishStackedActivities, which clears its list afterwards.
		Iterator it = activities.iterator();
		for (; it.hasNext(); ((Activity) it.next()).finish())
			;
	}

	@SuppressWarnings("unchecked")
	public final void finishStackedActivities() {
		Iterator it = stackedActivities.iterator();
		for (; it.hasNext(); ((Activity) it.next()).finish())
			;
		stackedActivities.clear();
	}

	public final DataCache getCache() {
		return cache;
	}

	/**
	 * Returns true only when a ConnectivityManager exists, there is an active network, and its
	 * state name equals CONNECTED, ignoring case; a null state becomes an empty string and so
	 * gives false.
	 */
	public final boolean isConnected2() {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) getSystemService("connectivity");
		NetworkInfo localNetworkInfo = null;
		if (localConnectivityManager != null) {
			localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
			if (localNetworkInfo != null) {
				NetworkInfo.State localState = localNetworkInfo.getState();
				String str = "";
				if ((localState != null) && (localState.name() != null))
					str = localState.name();
				boolean bool = "CONNECTED".equalsIgnoreCase(str);
				if (!bool)
					return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 检查当前网络是否为Wifi
	 * 
	 * @return true连接 false未连接
	 */

	public final boolean isWifiConnected() {
		boolean boo = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService("connectivity");
		if (cm == null) {
			return boo;
		}
		// Scans all networks and returns on the first one whose type name is exactly "WIFI" and
		// that is connected; any other case ends as false.
		NetworkInfo[] info = cm.getAllNetworkInfo();
		if (info == null) {
			return boo;
		}
		for (int i = 0; i < info.length; i++) {
			if ((info[i].getTypeName().equals("WIFI")) && (info[i].isConnected())) {
				return true;
			}
		}
		return boo;
	}

	public void onCreate() {
		super.onCreate();
		this.cache = new DataCache();
		this.secondaryCache = new DataCache();
		this.sessionMap = new HashMap();
		this.syncMap = new Hashtable();
		this.taskQueue = new TaskPool(10);
		this.smallTaskQueue = new TaskPool(4);
		instance = this;
		this.activities = new ArrayList();
		this.stackedActivities = new ArrayList();
		this.tracker = new DataCache();
		crashHandler = new CrashHandler(this);
		// From here on, an uncaught exception on any thread of the process goes to the crash
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// Must be set before the SharedPreferences lookup below, which goes through this field.
		AppConfig.appContext = this;
		MediaUtil.loadLargeIcons();
		//偏好设置
		SharedPreferences sp = AppConfig.appContext.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		
		//初始化Wifi上传开关
		AppConfig.isPaused = sp.getBoolean("setting_wifi", false);
		//初始化网络监听器
		DownloadManager.getInstance().registerNetworkReceiver();
		// Since Android 7 the network change reaches only receivers registered at run time.
		registerReceiver(new SystemReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
