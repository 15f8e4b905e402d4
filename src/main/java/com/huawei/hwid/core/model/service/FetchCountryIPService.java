/*
 * Started service that decides whether the country IP lookup is due and, if so, runs
 * CountryIpRunnable on a new thread before stopping itself. The check reads the saved last-check
 * time from AccountPrefs, and a stored time later than now is treated as never checked.
 */
package com.huawei.hwid.core.model.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hwid.core.prefs.AccountPrefs;

import java.util.Date;

public class FetchCountryIPService extends Service
{
  /**
   * Static, so it is shared across service starts: a thread still alive from an earlier start
   * makes onStart skip the whole check.
   */
  private static Thread fetchThread = null;

  private static synchronized void startFetchThread(Context paramContext)
  {
    fetchThread = new Thread(new CountryIpRunnable(paramContext));
  }

  @Override
  public IBinder onBind(Intent paramIntent)
  {
    return null;
  }

  @Override
  public void onStart(Intent paramIntent, int paramInt)
  {
    if ((fetchThread == null) || (!fetchThread.isAlive()))
    {
      AccountPrefs localAccountPrefs = new AccountPrefs(this);
      long l1 = localAccountPrefs.getLong("lastCheckDate");
      long l2 = new Date().getTime();
      if (l1 > l2)
        l1 = 0L;
      // fetch again when never checked or the last check is older than 15 days
      if ((l1 == 0L) || (l2 - l1 > 1296000000L))
      {
        startFetchThread(this);
        if (fetchThread != null)
          fetchThread.start();
      }
      stopSelf();
    }
  }
}
