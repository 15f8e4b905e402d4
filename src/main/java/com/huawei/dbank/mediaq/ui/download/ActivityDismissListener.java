/*
 * Dialog button handler bound to a DownloadManagerActivity; clicking only dismisses the dialog,
 * with no change to any download.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.content.DialogInterface;

final class ActivityDismissListener
  implements DialogInterface.OnClickListener
{
  final DownloadManagerActivity activity;

  ActivityDismissListener(DownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
