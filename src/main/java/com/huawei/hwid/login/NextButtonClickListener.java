/*
 * Handles the next button of the quick register screen. Without a network it shows the no-network
 * dialog, whose dismiss listener finishes the activity only while the manual layout is not yet
 * shown. Otherwise it clears the tip text and asks the helper for an SMS code, first fetching
 * account data through GetSmsAccessCodeRequest when the helper holds no account.
 */
package com.huawei.hwid.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.LaunchSource;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.GetSmsAccessCodeRequest;

final class NextButtonClickListener
  implements View.OnClickListener
{
  final QuickRegisterActivity activity;

  NextButtonClickListener(QuickRegisterActivity paramQuickRegisterActivity)
  {
    this.activity = paramQuickRegisterActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (!AccountHashUtil.isNetworkAvailable(this.activity))
    {
      QuickRegisterActivity localQuickRegisterActivity = this.activity;
      DialogInterface.OnDismissListener localOnDismissListener = this.activity.dismissListener;
      int i = ResourceHelper.getResourceId(this.activity, "string", "CS_no_network_content");
      int j = ResourceHelper.getResourceId(this.activity, "string", "CS_no_network_title");
      AlertDialog localAlertDialog = localQuickRegisterActivity.buildErrorDialog(localOnDismissListener, i, j);
      localAlertDialog.show();
      return;
    }
    this.activity.setTipText(null);
    // An empty account means the SMS code cannot be requested yet; QuickRegisterRequestCallback
    // stores the request result in the helper and then asks for the code itself.
    if (TextUtils.isEmpty(this.activity.accountManager.getAccount()))
    {
      this.activity.accountRequest = new GetSmsAccessCodeRequest(this.activity, this.activity.accountName, -999);
      RequestExecutor.execute(this.activity, this.activity.accountRequest, null, QuickRegisterActivity.createRequestHandler(new QuickRegisterRequestCallback(this.activity, this.activity)));
      return;
    }
    this.activity.accountManager.requestSmsCode(this.activity.handler, this.activity.accountName, -999, LaunchSource.FROMFOREGROUND);
  }
}
