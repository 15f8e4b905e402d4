/*
 * Dismiss listener for the error dialogs: it finishes QuickRegisterActivity only while the manual
 * layout has not been shown, so a dismissed error on that screen leaves the user there.
 */
package com.huawei.hwid.login;

import android.content.DialogInterface;

import com.huawei.hwid.core.report.LogUtil;

final class QuickRegisterDismissListener
  implements DialogInterface.OnDismissListener
{
  final QuickRegisterActivity activity;

  QuickRegisterDismissListener(QuickRegisterActivity paramQuickRegisterActivity)
  {
    this.activity = paramQuickRegisterActivity;
  }

  @Override
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    if (!this.activity.layoutInitialized)
    {
      LogUtil.e("QuickRegisterActivity", "onCheckInitFinished()   finished");
      this.activity.finish();
    }
  }
}
