/*
 * Click handler for the quick register cancel button: it runs the activity's back handling, which
 * broadcasts the login-cancel intent, and then finishes the activity.
 */
package com.huawei.hwid.login;

import android.view.View;

final class CancelButtonClickListener
  implements View.OnClickListener
{
  final QuickRegisterActivity activity;

  CancelButtonClickListener(QuickRegisterActivity paramQuickRegisterActivity)
  {
    this.activity = paramQuickRegisterActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.onBackPressed();
    this.activity.finish();
  }
}
