/*
 * OK button of the file detail dialog from DownloadListAdapter.showDetailDialog; it dismisses the
 * dialog and does nothing else.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.content.DialogInterface;

final class DetailDismissListener
  implements DialogInterface.OnClickListener
{
  final DownloadListAdapter adapter;

  DetailDismissListener(DownloadListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
