/*
 * Ties the next button to the policy checkbox: the button is enabled while the box is checked and
 * disabled when it is unchecked. QuickRegisterActivity.initViews registers it.
 */
package com.huawei.hwid.login;

import android.widget.CompoundButton;

final class PolicyCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final QuickRegisterActivity activity;

  PolicyCheckListener(QuickRegisterActivity paramQuickRegisterActivity)
  {
    this.activity = paramQuickRegisterActivity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    this.activity.nextButton.setEnabled(paramBoolean);
  }
}
