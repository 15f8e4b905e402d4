/*
 * Drives the background quick login through one SMS round trip. The test marks the SIM ready and
 * starts QuickBackgroundLogin with a callback that stores either the result bundle or the error.
 * It waits until the SDK sends an SMS to the server's access number, then acts as the carrier: it
 * hands the text to the server and replays the send report. Finally it idles the main looper until
 * a callback fires and checks that the bundle holds the sender number as account name, a user id
 * and a token the server accepts.
 */
package com.huawei.hwid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.huawei.hwid.api.common.CallbackHandler;
import com.huawei.hwid.api.common.CloudRequestHandler;
import com.huawei.hwid.api.common.QuickBackgroundLogin;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import stubs.account.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest extends SdkTestBase {
    /**
     * Set only by onFinish and null until the login ends; the polling loop below stops when this
     * or the inherited error field is set.
     */
    private Bundle result;

    @Test
    public void phoneNumberLogsInAfterItsUplinkSms() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        CallbackHandler callback = new CallbackHandler(new CloudRequestHandler() {
            @Override
            public void onError(ErrorStatus errorStatus) {
                error = errorStatus;
            }

            @Override
            public void onFinish(Bundle bundle) {
                result = bundle;
            }
        });
        new QuickBackgroundLogin(app, "com.huawei.dbank.mediaq", callback).startQuickLogin();

        // the phone sends its SMS once the server gave the access number
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Polls up to about 5 s, idling the main looper between checks, because the SMS goes out
        // only after the server has answered with the access number.
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals(AccountServer.SMS_ACCESS_NUMBER, sent.getDestinationAddress());
        // the carrier: the SMS reaches the server, the send report reaches the phone
        server.deliverSms("008613800000000", sent.getText());
        // Replays the sent PendingIntent's saved intent as an ordered broadcast with RESULT_OK, so
        // whatever waits for the send report sees a successful result code.
        app.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null,
                Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        // At most 100 rounds, each 100 ms of looper time plus 50 ms of real sleep. If neither
        // callback fires in that time, result stays null and the assertions below fail.
        for (int i = 0; i < 100 && result == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The error is checked first, so a failed login reports its ErrorStatus instead of failing
        // on the null result.
        assertEquals(null, error);
        assertEquals("008613800000000", result.getString("accountName"));
        assertNotNull(result.getString("userId"));
        assertTrue(AccountServer.isValidToken(result.getString("serviceToken")));
    }
}
