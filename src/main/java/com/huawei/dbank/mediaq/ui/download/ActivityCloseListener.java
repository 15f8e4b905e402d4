/*
 * Dialog button handler built with a DownloadManagerActivity that dismisses the clicked dialog and
 * takes no other action.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.content.DialogInterface;

final class ActivityCloseListener
  implements DialogInterface.OnClickListener
{
  final DownloadManagerActivity activity;

  ActivityCloseListener(DownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
