/*
 * Cancel button of DownloadListAdapter's cancel-download dialog; it only dismisses the dialog and
 * leaves the task untouched.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.content.DialogInterface;

final class AdapterDismissListener
  implements DialogInterface.OnClickListener
{
  final DownloadListAdapter adapter;

  AdapterDismissListener(DownloadListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
