/*
 * Message handler on the SMS worker thread that drives the background quick-login SMS flow of the
 * QuickBackgroundLogin reached through its SmsHandlerThread. Codes 20 and 21 hand off to the
 * QuickLoginHelper, 23 sends an auth request, 22, 24 and 25 report errors, and 9999 ends the flow
 * and stops the looper.
 */
package com.huawei.hwid.api.common;

import android.os.Handler;
import android.os.Message;

import com.huawei.hwid.core.app.QuickLoginHelper;
import com.huawei.hwid.core.app.ResourceHelper;

final class SmsHandler extends Handler {
    final SmsHandlerThread owner;
    SmsHandler(SmsHandlerThread smsHandlerThread) {
        super();
        owner = smsHandlerThread;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
        case 20:
            owner.owner.quickLoginHelper.saveAuthCode(owner.owner.initHandler);
            // After the auth code is saved, the first auth check is scheduled 3 seconds later
            // through message 23.
            owner.owner.initHandler.sendEmptyMessageDelayed(23, 3000L);
            break;

        case 21:
            QuickLoginHelper quickLoginHelper = owner.owner.quickLoginHelper;
            Handler handler = owner.owner.initHandler;
            quickLoginHelper.scheduleTimeout(handler);
            break;

        case 23:
            owner.owner.sendSmsAuthRequest();
            break;

        case 9999:
            owner.owner.quickLoginHelper.onSmsTimeout();
            // Pending auth checks and send-failure messages are dropped before quitting, so none
            // of them runs after the timeout.
            owner.owner.initHandler.removeMessages(23);
            owner.owner.initHandler.removeMessages(22);
            getLooper().quit();
            return;

        case 22:
        case 24:
            owner.owner.notifyError(11, "send sms failed");
            break;

        case 25:
            QuickBackgroundLogin quickBackgroundLogin = owner.owner;
            int error = ResourceHelper.getResourceId(owner.owner.context, "string", "CS_quest_times_overrun");
            quickBackgroundLogin.notifyError(10, owner.owner.context.getString(error));
            break;

        default:
            break;
        }

        super.handleMessage(message);
    }
}
