/*
 * Checks the form when the modify button is clicked and, if it passes, sends the password-change
 * request. It copies the field texts into the activity and rejects a confirmation that differs or
 * a new password equal to the old one. Otherwise it encrypts both passwords and runs a
 * ModifyPasswordRequest whose handler wraps ChangePasswordCallback.
 */
package com.huawei.hwid.setting;

import android.os.Bundle;
import android.view.View;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.crypto.PasswordEncrypter;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request.impl.ModifyPasswordRequest;

final class SubmitClickListener implements View.OnClickListener
{
  final ModifyPasswordActivity activity;

  SubmitClickListener(ModifyPasswordActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    activity.newPassword = activity.newPwdEdit.getText().toString();
    activity.oldPassword = activity.oldPwdEdit.getText().toString();
    // On a mismatch the new and confirm fields are emptied and focus returns to the new field,
    // which holds the error, while the confirm field's error is cleared.
    if (!activity.newPassword.equals(activity.confirmPwdEdit.getText().toString()))
    {
      activity.newPwdEdit.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_input_password_is_different")));
      activity.confirmPwdEdit.setText("");
      activity.newPwdEdit.setText("");
      activity.newPwdEdit.requestFocus();
      activity.confirmPwdEdit.setError(null);
    }
    else if (activity.newPassword.equals(activity.oldPassword))
    {
      // Same reset as above, with an error saying the new password may not equal the old one.
      activity.newPwdEdit.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_new_pwd_invalid")));
      activity.confirmPwdEdit.setText("");
      activity.newPwdEdit.setText("");
      activity.newPwdEdit.requestFocus();
      activity.confirmPwdEdit.setError(null);
    }
    else
    {
      String str1 = activity.accountName;
      String str2 = PasswordEncrypter.encryptPassword(activity, activity.oldPassword);
      String str3 = PasswordEncrypter.encryptPassword(activity, activity.newPassword);
      Bundle localBundle = new Bundle();
      RequestExecutor.execute(activity, new ModifyPasswordRequest(activity, str1, str2, str3), str1, ModifyPasswordActivity.createRequestHandler(new ChangePasswordCallback(activity, activity)));
      // The progress dialog is shown after the request has been handed to the executor.
      activity.showProgressDialog(null);
    }
  }
}
