/*
 * Worker thread that sends one uplink SMS and then reports completion. The constructor only stores
 * its arguments; the source argument is not kept. run picks the SMS manager for the slot and
 * attaches sent and delivery PendingIntents limited to this app's package. It then sends the text
 * and calls done.sendToTarget even if sending threw a RuntimeException, so the waiting handler is
 * notified either way.
 */
package com.huawei.hwid.core.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.huawei.hwid.core.report.LogUtil;

/**
 * Sends the uplink SMS to the server's access number; SmsSendReceiver gets the send and delivery
 * reports. The done message goes out after the send.
 */
final class SmsRequestThread extends Thread {
    private final Context context;
    private final String accessNumber;
    private final String smsContent;
    private final Message done;
    private final int slot;

    SmsRequestThread(Context context, String accessNumber, String smsContent, Message done, int slot, LaunchSource source) {
        this.context = context;
        this.accessNumber = accessNumber;
        this.smsContent = smsContent;
        this.done = done;
        this.slot = slot;
    }

    @Override
    public void run() {
        try {
            // Slot -999 uses the default SMS manager; any other slot uses the manager of that
            // slot's subscription.
            SmsManager smsManager = slot == -999 ? SmsManager.getDefault()
                    : SmsManager.getSmsManagerForSubscriptionId(subscriptionId());
            // Both intents use request code 0 but different actions, so they remain two distinct
            // PendingIntents.
            PendingIntent sent = PendingIntent.getBroadcast(context, 0,
                    new Intent("com.android.action_sms_send").setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            PendingIntent delivered = PendingIntent.getBroadcast(context, 0,
                    new Intent("com.android.action_sms_delivery").setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            smsManager.sendTextMessage(accessNumber, null, smsContent, sent, delivered);
        } catch (RuntimeException e) {
            LogUtil.e("SmsUtil", "send sms failed: " + e, e);
        }
        // Outside the try, so a failed send still releases whoever waits on this message.
        done.sendToTarget();
    }

    private int subscriptionId() {
        SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
        // A slot with no active SIM falls back to the default SMS subscription.
        return info == null ? SubscriptionManager.getDefaultSmsSubscriptionId() : info.getSubscriptionId();
    }
}
