/*
 * Re-checks the whole form each time the confirm field changes and turns the modify button on only
 * when it passes; the old and new field watchers run the same test.
 */
package com.huawei.hwid.setting;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.ui.common.validation.PasswordInputValidator;

final class ConfirmPwdWatcher extends PasswordInputValidator
{
  final ModifyPasswordActivity activity;

  ConfirmPwdWatcher(ModifyPasswordActivity activity, Context context, TextView aTextView)
  {
    super(context, aTextView);
    this.activity = activity;
  }

  public final void afterTextChanged(Editable s)
  {
    // Each field needs at least 6 characters and new and confirm must match in length before
    // StringUtil is asked; lengths 6, 8 and 7 keep the button off.
    if ((activity.oldPwdEdit.length() >= 6) && (activity.newPwdEdit.length() >= 6) && (activity.confirmPwdEdit.length() >= 6) && (activity.newPwdEdit.length() == activity.confirmPwdEdit.length()) && (StringUtil.arePasswordsValid(activity.oldPwdEdit.getText().toString(), activity.newPwdEdit.getText().toString(), activity.confirmPwdEdit.getText().toString())))
    {
      activity.modifyButton.setEnabled(true);
      return;
    }
    activity.modifyButton.setEnabled(false);
  }
}
