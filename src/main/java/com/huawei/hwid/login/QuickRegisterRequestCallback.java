/*
 * Callback for the GetSmsAccessCodeRequest that the next button starts when the helper holds no
 * account. On success it stores the request in the helper and asks for an SMS code if an account
 * is now present. Otherwise it posts message 9, and on failure it shows the no-network dialog.
 */
package com.huawei.hwid.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.app.LaunchSource;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.helper.handler.CallbackHandler;

final class QuickRegisterRequestCallback extends CallbackHandler
{
  final QuickRegisterActivity activity;

  QuickRegisterRequestCallback(QuickRegisterActivity paramQuickRegisterActivity, Context paramContext)
  {
    super(paramContext);
    this.activity = paramQuickRegisterActivity;
  }

  @Override
  public final void onSuccess(Bundle paramBundle)
  {
    this.activity.accountManager.setAccount(this.activity.accountRequest);
    // If there is still no account, no SMS code can be requested, so message 9 only makes
    // QuickRegisterHandler dismiss the progress dialog.
    if (!TextUtils.isEmpty(this.activity.accountManager.getAccount()))
    {
      this.activity.accountManager.requestSmsCode(this.activity.handler, this.activity.accountName, -999, LaunchSource.FROMFOREGROUND);
      return;
    }
    this.activity.handler.sendEmptyMessage(9);
  }

  @Override
  public final void onFailure(Bundle paramBundle)
  {
    this.activity.dismissProgressDialog();
    QuickRegisterActivity localQuickRegisterActivity = this.activity;
    DialogInterface.OnDismissListener localOnDismissListener = this.activity.dismissListener;
    int i = ResourceHelper.getResourceId(this.activity, "string", "CS_no_network_content");
    int j = ResourceHelper.getResourceId(this.activity, "string", "CS_no_network_title");
    AlertDialog localAlertDialog = localQuickRegisterActivity.buildErrorDialog(localOnDismissListener, i, j);
    localAlertDialog.show();
  }
}
