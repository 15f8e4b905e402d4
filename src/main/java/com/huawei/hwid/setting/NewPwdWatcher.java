/*
 * Re-checks the whole form each time the new-password field changes and enables the modify button
 * only if the test passes; the other two watchers share this test.
 */
package com.huawei.hwid.setting;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.ui.common.validation.PasswordInputValidator;

final class NewPwdWatcher extends PasswordInputValidator
{
  final ModifyPasswordActivity activity;

  NewPwdWatcher(ModifyPasswordActivity activity, Context context, TextView aTextView)
  {
    super(context, aTextView);
    this.activity = activity;
  }

  public final void afterTextChanged(Editable s)
  {
    // All three fields need at least 6 characters, and new and confirm must be equal in length;
    // with lengths 7, 6 and 6, StringUtil makes the final call.
    if ((activity.oldPwdEdit.length() >= 6) && (activity.newPwdEdit.length() >= 6) && (activity.confirmPwdEdit.length() >= 6) && (activity.newPwdEdit.length() == activity.confirmPwdEdit.length()) && (StringUtil.arePasswordsValid(activity.oldPwdEdit.getText().toString(), activity.newPwdEdit.getText().toString(), activity.confirmPwdEdit.getText().toString())))
    {
      activity.modifyButton.setEnabled(true);
      return;
    }
    activity.modifyButton.setEnabled(false);
  }
}
