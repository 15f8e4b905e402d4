/*
 * Quick register screen that tries to register or log in automatically with a generated numeric
 * password, and falls back to a manual layout with policy consent and a next button. onCreate
 * needs a network and then calls startRegister. The outcome arrives in QuickRegisterCallback,
 * while the SMS path runs through NextButtonClickListener, QuickRegisterRequestCallback and
 * QuickRegisterHandler, which call startRegister again. These helpers share the activity's
 * package-private fields as common state.
 */
package com.huawei.hwid.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ActivityHelper;
import com.huawei.hwid.core.app.QuickLoginHelper;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.PasswordEncrypter;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.GetSmsAccessCodeRequest;
import com.huawei.hwid.core.model.request2.LoginInfo;
import com.huawei.hwid.ui.common.DialogUtils;
import com.huawei.hwid.ui.common.login.LoginRegisterCommonActivity;

import java.security.SecureRandom;
import java.util.Random;

public class QuickRegisterActivity extends LoginRegisterCommonActivity
{
  String accountName;
  GetSmsAccessCodeRequest accountRequest;
  QuickLoginHelper accountManager;
  Button nextButton;
  /**
   * Six-digit password made in startRegister. It is kept in plain form for the confirm screen and
   * is passed to createLoginInfo only after PasswordEncrypter.
   */
  String password;
  LoginInfo registerResponse;
  private CheckBox policyCheckBox;
  private TextView policyText;
  private Button cancelButton;
  Intent loginSuccessIntent;
  String registerAppName;
  /**
   * True once the manual layout is shown. It sends startRegister down the automatic branch, makes
   * QuickRegisterCallback retry instead of showing the layout, and stops the dismiss listener from
   * finishing the activity.
   */
  boolean layoutInitialized = false;
  Handler handler = new QuickRegisterHandler(this);
  DialogInterface.OnDismissListener dismissListener = new QuickRegisterDismissListener(this);
  /**
   * Static, so the retry count is shared by all instances and outlives the activity.
   * QuickRegisterCallback resets it to 0 only after five retries have been used.
   */
  static int retryCount = 0;

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Request code 18 is used for both the confirm and quick login screens; only result 19
    // broadcasts the saved success intent and closes, and any other result leaves the activity
    // open.
    if ((paramInt1 == 18) && (paramInt2 == 19))
    {
      sendBroadcast(this.loginSuccessIntent);
      finish();
    }
  }

  @Override
  public void onBackPressed()
  {
    Intent localIntent = new Intent("com.huawei.cloudserive.loginCancel");
    localIntent.putExtra("isUseSDK", true);
    localIntent.putExtra("completed", false);
    localIntent.setPackage(getPackageName());
    sendBroadcast(localIntent);
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setHeaderEnabled(false);
    requestWindowFeature(1);
    LogUtil.e("QuickRegisterActivity", "quickregister onCreate");
    this.accountName = getTokenType();
    this.accountManager = new QuickLoginHelper(this);
    this.registerAppName = getApplicationInfo().loadLabel(getPackageManager()).toString();
    // Without a network nothing can be requested, so a toast is shown and the activity closes
    // before any layout is set.
    if (AccountHashUtil.isNetworkAvailable(this))
    {
      startRegister();
      return;
    }
    DialogUtils.showToast(this, getString(ResourceHelper.getResourceId(this, "string", "CS_no_network_content")), 1);
    finish();
  }

  AlertDialog buildErrorDialog(DialogInterface.OnDismissListener paramOnDismissListener, int paramInt1, int paramInt2)
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
    localBuilder.setMessage(getString(paramInt1));
    localBuilder.setTitle(getString(paramInt2));
    localBuilder.setPositiveButton(17039370, null);
    AlertDialog localAlertDialog = localBuilder.create();
    localAlertDialog.setOnDismissListener(paramOnDismissListener);
    addManagedDialog(localAlertDialog);
    return localAlertDialog;
  }

  private static void setLinkSpan(TextView paramTextView, String paramString, ClickableSpan paramClickableSpan)
  {
    SpannableString localSpannableString = new SpannableString(paramTextView.getText());
    // Spans the first occurrence of the word; for example, a word of length 5 found at index 12
    // gets the span over 12 to 17.
    int i = paramTextView.getText().toString().indexOf(paramString);
    localSpannableString.setSpan(paramClickableSpan, i, i + paramString.toString().length(), 33);
    paramTextView.setText(localSpannableString);
    paramTextView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  final void initViews()
  {
    this.policyCheckBox = ((CheckBox)findViewById(ResourceHelper.getResourceId(this, "id", "policy_ck")));
    this.nextButton = ((Button)findViewById(ResourceHelper.getResourceId(this, "id", "next_btn")));
    this.cancelButton = ((Button)findViewById(ResourceHelper.getResourceId(this, "id", "cancel_btn")));
    this.policyText = ((TextView)findViewById(ResourceHelper.getResourceId(this, "id", "qr_policy_tv")));
    // The confirm text is formatted with the terms and policy words, so setLinkSpan can find those
    // exact words in the result.
    this.policyText.setText(getString(ResourceHelper.getResourceId(this, "string", "CS_hwid_policyConfirm"), (Object[]) new String[] { getString(ResourceHelper.getResourceId(this, "string", "CS_hwid_terms")), getString(ResourceHelper.getResourceId(this, "string", "CS_hwid_policy")) }));
    setLinkSpan(this.policyText, getString(ResourceHelper.getResourceId(this, "string", "CS_hwid_terms")), new PolicySpan(this, 0));
    setLinkSpan(this.policyText, getString(ResourceHelper.getResourceId(this, "string", "CS_hwid_policy")), new PolicySpan(this, 2));
    this.cancelButton.setOnClickListener(new CancelButtonClickListener(this));
    this.nextButton.setOnClickListener(new NextButtonClickListener(this));
    this.policyCheckBox.setOnCheckedChangeListener(new PolicyCheckListener(this));
  }

  final void setTipText(String tip)
  {
    TextView tipView = (TextView)findViewById(ResourceHelper.getResourceId(this, "id", "qr_tip_tv"));
    if (tipView != null) {
      tipView.setText(tip);
    }
  }

  final void startRegister()
  {
    this.accountManager.setAccount(ActivityHelper.createAccountRequest(this));
    // The automatic branch runs when the manual layout is already shown or the helper has a
    // non-empty prefix; otherwise the manual layout is set up and no request is sent.
    if ((this.layoutInitialized) || (!TextUtils.isEmpty(this.accountManager.getPrefix())))
    {
      Random localRandom = new SecureRandom();
      int i = localRandom.nextInt(10);
      StringBuilder localStringBuilder = new StringBuilder("");
      // The second digit is redrawn until it differs from the first, so the password never starts
      // with two equal digits. For example, a first digit of 3 and draws of 3 then 7 give 37, and
      // four free digits then make something like 370915.
      int j;
      do
        j = localRandom.nextInt(10);
      while (j == i);
      String str1 = String.valueOf(i);
      String str2 = String.valueOf(j);
      localStringBuilder.append(str1).append(str2);
      for (int k = 0; k < 4; k++) {
        localStringBuilder.append(localRandom.nextInt(10));
      }
      this.password = localStringBuilder.toString();
      this.registerResponse = this.accountManager.createLoginInfo(this.accountName, PasswordEncrypter.encryptPassword(this, this.password));
      RequestExecutor.execute(this, this.registerResponse, null, createRequestHandler(new QuickRegisterCallback(this, this)));
      return;
    }
    // Manual branch: once layoutInitialized is set, the next startRegister call takes the
    // automatic branch.
    setContentView(ResourceHelper.getResourceId(this, "layout", "cs_quick_register"));
    initViews();
    this.layoutInitialized = true;
  }

}
