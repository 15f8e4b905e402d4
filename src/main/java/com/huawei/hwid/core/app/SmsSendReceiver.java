/*
 * Turns SMS send and delivery broadcasts into empty Handler messages. Result code -1 maps to the
 * success code and any other code to the failure code. Both actions are handled the same way, so
 * one SMS can post two messages.
 */
package com.huawei.hwid.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.huawei.hwid.core.report.LogUtil;

final class SmsSendReceiver
        extends BroadcastReceiver
{
    private Handler handler = null;
    private int successMsg = 0;
    private int failMsg = 0;

    SmsSendReceiver(Handler handler)
    {
        this.handler = handler;
        // handler message codes for a sent and a failed sms
        this.successMsg = 20;
        this.failMsg = 24;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try
        {
            String action = intent.getAction();
            // -1 equals Activity.RESULT_OK, set by whoever fired the broadcast.
            int resultCode = getResultCode();
            // A null action throws here, and the catch below logs it. Other actions are ignored.
            if (action.equals("com.android.action_sms_send") || action.equals("com.android.action_sms_delivery"))
            {
                int message = successMsg;
                switch (resultCode)
                {
                    default:
                        LogUtil.e("SmsUtil", "send sms fail：" + resultCode);
                        message = failMsg;
                        break;

                    case -1:
                        LogUtil.e("SmsUtil", "send sms succ：" + resultCode);
                        break;
                }
                // With no handler the result is only logged.
                if (handler != null)
                {
                    handler.sendEmptyMessage(message);
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.e("SmsUtil", "in UpSmsReceiver cause:" + e.toString(), e);
        }
    }
}
