/*
 * Handles the result of the password-change request that SubmitClickListener sends. On success it
 * may update the stored system account's password and then shows a prompt dialog, which finishes
 * the activity when dismissed. On failure it can mark the old-password field before the base
 * callback runs.
 */
package com.huawei.hwid.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.crypto.Md5Util;
import com.huawei.hwid.core.crypto.PasswordEncrypter;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.DialogUtils;

final class ChangePasswordCallback extends BaseRequestCallback
{
  final ModifyPasswordActivity activity;

  public ChangePasswordCallback(ModifyPasswordActivity activity, Context paramContext)
  {
    super(activity, paramContext);
    this.activity = activity;
  }

  @Override
  public final void onSuccess(Bundle paramBundle)
  {
    super.onSuccess(paramBundle);
    AccountManager localAccountManager = AccountManager.get(activity);
    String str = activity.accountName;
    // The stored account is changed only when an account name is known and both AccountHashUtil
    // checks hold; otherwise only the dialog is shown.
    if ((!TextUtils.isEmpty(str)) && (AccountHashUtil.isSystemAccountEnabled(activity)) && (AccountHashUtil.isApkMode(activity)))
    {
      // keep the auth token across the password update
      Account localAccount = new Account(str, "com.huawei.hwid");
      String str2 = localAccountManager.peekAuthToken(localAccount, "cloud");
      // The stored value is the MD5 hex of the encrypted new password, not the plain text the user
      // typed.
      localAccountManager.setPassword(localAccount, Md5Util.md5Hex(PasswordEncrypter.encryptPassword(activity, activity.newPassword)));
      localAccountManager.setAuthToken(localAccount, "cloud", str2);
    }
    AlertDialog.Builder localBuilder = DialogUtils.createDialogBuilder(activity, ResourceHelper.getResourceId(activity, "string", "CS_prompt_dialog_title"), activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_modify_pwd_succ")));
    AlertDialog localAlertDialog = localBuilder.create();
    localAlertDialog.setOnDismissListener(activity.dismissListener);
    // Keeping the dialog in the activity lets onPause dismiss it and clear the field.
    activity.passwordDialog = localAlertDialog;
    activity.addManagedDialog(activity.passwordDialog);
    activity.passwordDialog.show();
  }

  @Override
  public final void onFail(Bundle paramBundle)
  {
    // A failure whose bundle has isRequestSuccess set is treated as a rejected old password, so
    // that field is emptied, given an error and focused.
    if (paramBundle.getBoolean("isRequestSuccess", false))
    {
      activity.oldPwdEdit.setText("");
      activity.oldPwdEdit.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_error_old_pwd_message")));
      activity.oldPwdEdit.requestFocus();
    }
    // The base handling runs after the field is marked, whether or not the flag was set.
    super.onFail(paramBundle);
  }
}
