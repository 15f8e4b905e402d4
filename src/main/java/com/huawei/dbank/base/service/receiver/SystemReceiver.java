/*
 * Reacts to storage and connectivity broadcasts. Storage removal, unmount or bad removal clears
 * the Logger and runs RefreshRegistry.refreshAll over every registered Refreshable. A connectivity
 * change, only while logged in and connected, reloads the wifi setting, starts pending downloads
 * and retries auto login. Repeated mount broadcasts are filtered by this instance's sdCardMounted
 * flag.
 */
package com.huawei.dbank.base.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadManager;
import com.huawei.dbank.mediaq.ui.login.LoginHandler2;

public class SystemReceiver extends BroadcastReceiver
{
  private Context	context;
  
  private boolean   sdCardMounted = false;

  // Broadcast receiver class, which is used to process events changing with network and system
  public void onReceive(final Context context, final Intent intent)
  {
    this.context = context;
    // Seeds AppConfig.appContext from the broadcast context if it is still unset; the connectivity
    // branch reads preferences through it.
    if (AppConfig.appContext == null)
    {
      AppConfig.appContext = context;
    }
    String action = intent.getAction();
    Logger.log("SystemReceiver", "receive a broadcast:" + action);
    if (Intent.ACTION_MEDIA_MOUNTED.equals(action))
    {
      Log.d("SystemReceiver", "ACTION_MEDIA_MOUTED");
      // A second mount with no unmount in between returns here; an unmount clears the flag so the
      // next mount passes.
      if (sdCardMounted) {
        Log.d("SystemReceiver", "1已经挂载SD卡，直接返回！");
        return;
      }
      sdCardMounted = true;
    } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
      sdCardMounted = false;
    }
    // Everything below is skipped when no activity is current, although the mount flag above has
    // already been updated.
    if ((AppConfig.currentActivity == null)) {
      return;
    }
    if ((Intent.ACTION_MEDIA_REMOVED.equals(action)) || (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) || (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)))
    {
      Logger.clear();
      Log.d("SystemReceiver", "ACTION_MEDIA_REMOVED OR UMOUNTED OR BAC_REMOVAL");
      RefreshRegistry.getInstance().refreshAll();
    } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
		// Network changes are ignored unless isLoggedIn is set.
		if (!AppConfig.isLoggedIn) {
			return;
		}
		Log.d("SystemReceiver", "CONNECTIVITY_ACTION");
		// When disconnected nothing is done; when connected, isPaused is reloaded from
		// setting_wifi, defaulting to false, before pending downloads start.
		if (!DBankApplication.getInstance().isConnected2()) {// 断网
		} else {
			ConnectionTask.isWifi(context);
			AppConfig.isPaused = AppConfig.appContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("setting_wifi", false);
			DownloadManager.getInstance().startPendingDownloads();

			new LoginHandler2().tryAutoLogin(false);
		}
    }
  }
}
