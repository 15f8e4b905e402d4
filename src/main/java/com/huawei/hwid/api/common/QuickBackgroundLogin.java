/*
 * Runs a login without a visible screen, driven by an SMS code. startQuickLogin starts a helper
 * thread and waits for it to publish initHandler. It then checks the network and the SIM card, and
 * takes one of two paths. If a stored auth code exists, it sends the SMS auth request. Otherwise
 * it first obtains an SMS access code or sends the SMS. Results go to callbackHandler as message 1
 * (an ErrorStatus) or message 2 (a Bundle), and initHandler receives 9999 after either.
 */
package com.huawei.hwid.api.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ActivityHelper;
import com.huawei.hwid.core.app.LaunchSource;
import com.huawei.hwid.core.app.QuickLoginHelper;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.model.request2.GetSmsAccessCodeRequest;
import com.huawei.hwid.core.model.request2.LoginInfo;

public final class QuickBackgroundLogin
{
  /**
   * Volatile because another thread assigns it while startQuickLogin polls it, so the polling loop
   * sees the write.
   */
  volatile Handler initHandler;
  GetSmsAccessCodeRequest smsAccessCodeRequest;
  LoginInfo loginInfo;
  /**
   * Stays -999 when the constructor without a slot is used, and that value is then passed on to
   * the SIM and SMS calls.
   */
  int slotId = -999;
  boolean smsSent = false;
  int retryCount = 0;
  Context context;
  Handler callbackHandler;
  QuickLoginHelper quickLoginHelper;
  String accountName;
  
  public QuickBackgroundLogin(Context context, String accountName, int slotId, CallbackHandler handler)
  {
    this.context = context;
    this.callbackHandler = handler;
    this.quickLoginHelper = new QuickLoginHelper(this.context);
    // An empty or null name falls back to the default account name, so later requests always get a
    // name from one of the two sources.
    if (TextUtils.isEmpty(accountName)) {
      accountName = AccountHashUtil.getDefaultAccountName(context);
    }
    this.accountName = accountName;
    this.slotId = slotId;
  }
  
  public QuickBackgroundLogin(Context context, String accountName, CallbackHandler handler)
  {
    this.context = context;
    this.callbackHandler = handler;
    this.quickLoginHelper = new QuickLoginHelper(this.context);
    if (TextUtils.isEmpty(accountName)) {
      accountName = AccountHashUtil.getDefaultAccountName(context);
    }
    this.accountName = accountName;
  }
  
  /**
   * Each handler is null-checked on its own, so an error still reaches initHandler when no
   * callback handler was given.
   */
  final void notifyError(int errorCode, String errorMessage)
  {
    if (this.callbackHandler != null)
    {
      ErrorStatus status = new ErrorStatus(errorCode, errorMessage);
      Message message = this.callbackHandler.obtainMessage(1, status);
      this.callbackHandler.sendMessage(message);
    }
    if (this.initHandler != null) {
      this.initHandler.sendEmptyMessage(9999);
    }
  }
  
  /**
   * Static so callback classes can report a success Bundle through a given instance, mirroring
   * notifyError with message 2 instead of 1.
   */
  static void sendResult(QuickBackgroundLogin login, Bundle bundle)
  {
    if (login.callbackHandler != null)
    {
      Message message = login.callbackHandler.obtainMessage(2, bundle);
      login.callbackHandler.sendMessage(message);
    }
    if (login.initHandler != null) {
      login.initHandler.sendEmptyMessage(9999);
    }
  }
  
  final void sendSmsAuthRequest()
  {
    LogUtil.e("QuickBackgroundLogin", " sendUserSmsAuthReq() run");
    // Builds loginInfo from the account name, then sends it with SmsAuthCallback, which gets this
    // instance and context.
    this.loginInfo = this.quickLoginHelper.createLoginInfo(this.accountName, null);
    GetSmsAccessCodeRequest.sendRequest(this.context, this.loginInfo, new SmsAuthCallback(this, this.context));
  }
  
  /**
   * Expects initHandler to be set already, since the SMS branch passes it to requestSmsCode to
   * receive results.
   */
  final void prepareSendSms()
  {
    // With no account stored in the helper, an access-code request built from the account name and
    // slot is sent first, and UpSmsCallback handles its reply.
    if (TextUtils.isEmpty(this.quickLoginHelper.getAccount()))
    {
      LogUtil.e("QuickBackgroundLogin", "prepareSendSms: do not have the sms access code");
      Context localContext = this.context;
      String str = this.accountName;
      this.smsAccessCodeRequest = new GetSmsAccessCodeRequest(localContext, str, this.slotId);
      GetSmsAccessCodeRequest.sendRequest(this.context, this.smsAccessCodeRequest, new UpSmsCallback(this, this.context));
      return;
    }
    LogUtil.e("QuickBackgroundLogin", "prepareSendSms: send the sms");
    this.smsSent = true;
    this.quickLoginHelper.requestSmsCode(this.initHandler, this.accountName, this.slotId, LaunchSource.FROMBACKGROUND);
  }
  
  /**
   * Static accessors that let callback classes change this instance's state; each returns the
   * value it stored.
   */
  static int resetRetryCount(QuickBackgroundLogin login)
  {
    login.retryCount = 0;
    return 0;
  }
  
  static boolean markSmsSent(QuickBackgroundLogin login)
  {
    login.smsSent = true;
    return true;
  }
  
  public final void startQuickLogin()
  {
    Object localObject = new SmsHandlerThread(this, "handlerInit");
    ((SmsHandlerThread)localObject).start();
    // 50 tries of 100 ms give a limit of about 5 s. The log fires when remaining reaches 40, 30,
    // 20, 10 and 0, so roughly once per second.
    int remaining = 50;
    long startTime = System.currentTimeMillis();
    // Wait up to 50 x 100 ms for the handler thread to set initHandler.
    while ((this.initHandler == null) && (remaining > 0))
    {
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException e)
      {
        // An interruption is only logged, and the try still counts against the limit.
        LogUtil.debug("QuickBackgroundLogin", "wait handler interrupt!!");
      }
      remaining -= 1;
      if (remaining % 10 == 0) {
        LogUtil.debug("QuickBackgroundLogin", "in handler start, wait Time:" + (System.currentTimeMillis() - startTime) + " ms");
      }
    }
    if (this.initHandler != null)
    {
      // The network is checked before the SIM, so with neither available the caller sees error 5,
      // not 6.
      if (AccountHashUtil.isNetworkAvailable(this.context))
      {
        if (AccountHashUtil.isSimCardAvailable(this.context, this.slotId))
        {
          LogUtil.e("QuickBackgroundLogin", "initcheck SIM card is ok, and have the network");
          localObject = this.quickLoginHelper;
          ((QuickLoginHelper)localObject).setAccount(ActivityHelper.createAccountRequest(this.context));
          localObject = this.quickLoginHelper.getAuthCode();
          if (TextUtils.isEmpty((CharSequence)localObject))
          {
            LogUtil.e("QuickBackgroundLogin", "local not exist authcode, need to send a sms");
            prepareSendSms();
            return;
          }
          LogUtil.e("QuickBackgroundLogin", "exist authcode, prepare to login");
          sendSmsAuthRequest();
          return;
        }
        LogUtil.e("QuickBackgroundLogin", "error: have no sim card");
        notifyError(6, this.context.getString(ResourceHelper.getResourceId(this.context, "string", "CS_sim_card_unavailable")));
        return;
      }
      LogUtil.e("QuickBackgroundLogin", "error: have no network");
      notifyError(5, this.context.getString(ResourceHelper.getResourceId(this.context, "string", "CS_no_network_content")));
      return;
    }
    // Reached only when all 50 tries pass with initHandler still null. In that case notifyError
    // can reach only callbackHandler.
    LogUtil.debug("QuickBackgroundLogin", "wait handler init failed!!");
    notifyError(16, "wait init env handler failed!!");
  }
}
