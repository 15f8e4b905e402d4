package com.huawei.dbank.mediaq.ui.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when the download manager has read its task list from the database; shows that list.
 */
final class DbInitReceiver extends BroadcastReceiver
{
  final DownloadManagerActivity activity;

  DbInitReceiver(DownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    activity.hasDownloads = true;
    activity.reloadList();
  }
}
