/*
 * Handles the result of the login info request sent by startRegister. On success it builds the
 * login-success broadcast and account bundle, saves the account, and opens either the register
 * confirmation or the quick login screen with request code 18, whose result
 * QuickRegisterActivity.onActivityResult checks. On failure with code 70002039 it shows the manual
 * layout or schedules retries through the activity's handler. Any other failure shows the
 * no-network dialog.
 */
package com.huawei.hwid.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.core.app.ActivityHelper;
import com.huawei.hwid.core.app.QuickLoginHelper;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.CallbackHandler;
import com.huawei.hwid.core.model.request2.LoginInfo;
import com.huawei.hwid.manager.AccountManagerHelper;
import com.huawei.hwid.ui.common.login.QuickLoginActivity;
import com.huawei.hwid.ui.common.login.QuickRegisterConfirmActivity;

final class QuickRegisterCallback extends CallbackHandler
{
  final QuickRegisterActivity activity;

  QuickRegisterCallback(QuickRegisterActivity paramQuickRegisterActivity, Context paramContext)
  {
    super(paramContext);
    this.activity = paramQuickRegisterActivity;
  }

  @Override
  public final void onSuccess(Bundle paramBundle)
  {
    this.activity.dismissProgressDialog();
    ActivityHelper.clearCache(this.activity);
    // With the prefix cleared, a later startRegister takes the automatic branch only if the layout
    // is already shown.
    this.activity.accountManager.setPrefix("");
    this.activity.loginSuccessIntent = new Intent("com.huawei.cloudserive.loginSuccess");
    this.activity.loginSuccessIntent.setPackage(this.activity.getPackageName());
    QuickLoginHelper localQuickLoginHelper = this.activity.accountManager;
    LoginInfo localLoginInfo1 = this.activity.registerResponse;
    String str2 = this.activity.password;
    // The same bundle later gets siteId. Because putExtras copies the entries at this point, the
    // plain extras lack siteId, while the "bundle" extra added below carries it.
    Bundle localBundle = localQuickLoginHelper.buildLoginBundle(localLoginInfo1, true);
    localBundle.putString("requestTokenType", this.activity.accountName);
    this.activity.loginSuccessIntent.putExtras(localBundle);
    HwAccount localHwAccount = new HwAccount();
    localBundle.putInt("siteId", this.activity.registerResponse.getSiteId());
    // The HwAccount is built after siteId is put, so it carries the site id.
    HwAccount localHwAccount1 = localHwAccount.fromBundle(localBundle);
    this.activity.saveHwAccount(localHwAccount1);
    AccountManagerHelper.getInstance(this.activity).setAccount(localHwAccount1);
    this.activity.loginSuccessIntent.putExtra("bundle", localBundle);
    String str3 = this.activity.registerResponse.getResultFlag();
    // Flag 1 is logged as a new registration and 0 as a login. Any other flag starts no screen,
    // leaving the progress dialog dismissed and the activity open.
    if ("1".equals(str3))
    {
      LogUtil.e("QuickRegisterActivity", "register succ!");
      String str4 = this.activity.registerResponse.getPhoneNumber();
      // The confirm screen gets the number without its country prefix as the ID, plus the original
      // number and the plain password.
      String str1 = this.activity.accountManager.removeCountryPrefix(str4);
      Intent localIntent2 = new Intent(this.activity, QuickRegisterConfirmActivity.class);
      localIntent2.putExtra("huaweiid", str1);
      localIntent2.putExtra("password", this.activity.password);
      localIntent2.putExtra("ori_phoneNum", str4);
      this.activity.startActivityForResult(localIntent2, 18);
    }
    else if ("0".equals(str3))
    {
      LogUtil.e("QuickRegisterActivity", "login succ!");
      Intent localIntent1 = new Intent(this.activity, QuickLoginActivity.class);
      localIntent1.putExtra("registerAppName", this.activity.registerAppName);
      this.activity.startActivityForResult(localIntent1, 18);
    }
  }

  @Override
  public final void onFailure(Bundle paramBundle)
  {
    if (this.activity.registerResponse.getResultCode() == 70002039)
    {
      // The first such failure before any layout shows the manual layout instead of retrying.
      if (!this.activity.layoutInitialized)
      {
        this.activity.dismissProgressDialog();
        LogUtil.e("QuickRegisterActivity", "init layout");
        int i = ResourceHelper.getResourceId(this.activity, "layout", "cs_quick_register");
        this.activity.setContentView(i);
        this.activity.initViews();
        this.activity.layoutInitialized = true;
      }
      else if (QuickRegisterActivity.retryCount < 5)
      {
        QuickRegisterActivity.retryCount = 1 + QuickRegisterActivity.retryCount;
        LogUtil.e("QuickRegisterActivity", "retry userSmsAuth :" + QuickRegisterActivity.retryCount);
        this.activity.handler.sendEmptyMessageDelayed(23, 3000L);
      }
      else
      {
        LogUtil.e("QuickRegisterActivity", "request reach the max times");
        this.activity.dismissProgressDialog();
        QuickRegisterActivity.retryCount = 0;
        QuickRegisterActivity localQuickRegisterActivity = this.activity;
        DialogInterface.OnDismissListener localOnDismissListener = this.activity.dismissListener;
        int j = ResourceHelper.getResourceId(this.activity, "string", "CS_no_network_content");
        int k = ResourceHelper.getResourceId(this.activity, "string", "CS_no_network_title");
        AlertDialog localAlertDialog = localQuickRegisterActivity.buildErrorDialog(localOnDismissListener, j, k);
        localAlertDialog.show();
      }
    }
    else
    {
      // Any other failure clears the cache and shows the no-network dialog, whose dismiss listener
      // finishes the activity only if the manual layout was never shown.
      ActivityHelper.clearCache(this.activity);
      this.activity.dismissProgressDialog();
      QuickRegisterActivity localQuickRegisterActivity = this.activity;
      DialogInterface.OnDismissListener localOnDismissListener = this.activity.dismissListener;
      int m = ResourceHelper.getResourceId(this.activity, "string", "CS_no_network_content");
      int n = ResourceHelper.getResourceId(this.activity, "string", "CS_no_network_title");
      AlertDialog localAlertDialog = localQuickRegisterActivity.buildErrorDialog(localOnDismissListener, m, n);
      localAlertDialog.show();
    }
  }
}
