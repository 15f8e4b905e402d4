/*
 * Shows or hides the text of all three password fields together, following the checkbox state; the
 * activity registers this on its display-password checkbox.
 */
package com.huawei.hwid.setting;

import android.widget.CompoundButton;

import com.huawei.hwid.ui.common.DialogUtils;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
  final ModifyPasswordActivity activity;

  CheckedChangeListener(ModifyPasswordActivity activity)
  {
    this.activity = activity;
  }

  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    DialogUtils.setPasswordVisible(activity.oldPwdEdit, isChecked);
    DialogUtils.setPasswordVisible(activity.newPwdEdit, isChecked);
    DialogUtils.setPasswordVisible(activity.confirmPwdEdit, isChecked);
  }
}
