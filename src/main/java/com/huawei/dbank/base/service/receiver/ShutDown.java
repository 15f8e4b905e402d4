/*
 * Records a received broadcast in two places: the static shutDown flag, which lives only as long
 * as this process, and the isshutdown boolean in the private shutdown_key preferences, which
 * commit writes synchronously so it persists.
 */
package com.huawei.dbank.base.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

public class ShutDown extends BroadcastReceiver
{

  public static boolean	shutDown	= false;
  
  public void onReceive(Context context, Intent intent)
  {
    Log.e("2222222222ShutDown", intent.getAction());
    shutDown = true;
    SharedPreferences preferences = context.getSharedPreferences("shutdown_key", Context.MODE_PRIVATE);
	Editor editor = preferences.edit();
	editor.putBoolean("isshutdown", true);
	editor.commit();
  }

}
