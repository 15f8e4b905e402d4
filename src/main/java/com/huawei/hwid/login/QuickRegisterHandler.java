/*
 * Dispatches message codes for QuickRegisterActivity on the looper of the thread that created it.
 * Codes 20 and 23 call startRegister again, with 20 saving the auth code first. Codes 22 and 24
 * are forwarded as 9999, which dismisses the progress dialog and calls onSmsTimeout. Code 21
 * schedules the timeout, and 9 or any unknown code only dismisses the progress dialog.
 */
package com.huawei.hwid.login;

import android.os.Handler;
import android.os.Message;

import com.huawei.hwid.core.app.QuickLoginHelper;

final class QuickRegisterHandler extends Handler
{
  final QuickRegisterActivity activity;

  QuickRegisterHandler(QuickRegisterActivity paramQuickRegisterActivity)
  {
    super();
    this.activity = paramQuickRegisterActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 9:
      this.activity.dismissProgressDialog();
      break;
    case 20:
      this.activity.accountManager.saveAuthCode(this.activity.handler);
      this.activity.startRegister();
      break;
    case 21:
    {
      QuickLoginHelper localQuickLoginHelper = this.activity.accountManager;
      QuickLoginHelper.scheduleTimeout(this.activity.handler);
      break;
    }
    case 22:
    case 24:
      this.activity.handler.sendEmptyMessage(9999);
      break;
    case 23:
      this.activity.startRegister();
      break;
    case 9999:
      this.activity.dismissProgressDialog();
      this.activity.accountManager.onSmsTimeout();
      break;
    default:
      this.activity.dismissProgressDialog();
      break;
    }
    super.handleMessage(paramMessage);
  }
}
