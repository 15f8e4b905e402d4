/*
 * Finishes ModifyPasswordActivity when the dialog it is attached to is dismissed, so closing the
 * success dialog ends the screen.
 */
package com.huawei.hwid.setting;

import android.content.DialogInterface;

final class ActivityDismissListener implements DialogInterface.OnDismissListener
{
  final ModifyPasswordActivity activity;

  ActivityDismissListener(ModifyPasswordActivity activity)
  {
    this.activity = activity;
  }

  public final void onDismiss(DialogInterface dialog)
  {
    activity.finish();
  }
}
