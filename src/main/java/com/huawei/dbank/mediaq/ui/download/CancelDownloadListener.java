/*
 * Confirm button of the single-task cancel dialog: deletes the stored item through the
 * DownloadManager singleton with flag true, closes the dialog, then reaches the activity through
 * the adapter and reloads its list.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.content.DialogInterface;

import com.huawei.dbank.mediaq.download.DownloadManager;
import com.huawei.dbank.mediaq.model.DownloadItem;

final class CancelDownloadListener
  implements DialogInterface.OnClickListener
{
  final DownloadListAdapter adapter;
  private final DownloadItem item;

  CancelDownloadListener(DownloadListAdapter adapter, DownloadItem item)
  {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    DownloadManager.getInstance().deleteTask(item, true);
    dialog.dismiss();
    this.adapter.activity.reloadList();
  }
}
