package com.huawei.hwid.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.hwid.SdkTestBase;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;
import com.huawei.hwid.ui.common.login.QuickRegisterConfirmActivity;
import com.huawei.hwid.ui.common.password.QuickResetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubs.account.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class QuickRegisterTest extends SdkTestBase {

    private static TextView view(Activity activity, String id) {
        return (TextView) activity.findViewById(ResourceHelper.getResourceId(activity, "id", id));
    }

    private Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private boolean logsIn(String password) {
        return !RequestExecutor.execute(app, new UserLoginAuthRequest(app, "008613800000003", password,
                "com.huawei.dbank.mediaq"), null).containsKey("requestError");
    }

    @Test
    public void quickRegisterShowsTheNewIdAndItsPasswordIsReplaced() throws Exception {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimCountryIso("cn");
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        QuickRegisterActivity register = Robolectric.buildActivity(QuickRegisterActivity.class,
                new Intent(app, QuickRegisterActivity.class).putExtra("requestTokenType", "com.huawei.dbank.mediaq"))
                .setup().get();
        ((CheckBox) view(register, "policy_ck")).setChecked(true);
        view(register, "next_btn").performClick();

        // the phone sends its SMS to the access number; the carrier delivers it and reports it sent
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals(AccountServer.SMS_ACCESS_NUMBER, sent.getDestinationAddress());
        server.deliverSms("008613800000003", sent.getText());
        app.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null,
                Activity.RESULT_OK, null, null);

        QuickRegisterConfirmActivity confirm = Robolectric.buildActivity(QuickRegisterConfirmActivity.class,
                nextStarted(register)).setup().get();
        assertEquals("13800000003", view(confirm, "quickregister_hwid_tv").getText().toString());
        view(confirm, "change_password_btn").performClick();
        QuickResetPasswordActivity reset = Robolectric.buildActivity(QuickResetPasswordActivity.class,
                nextStarted(confirm)).setup().get();
        view(reset, "quick_pswd_et").setText("quick12");
        view(reset, "ok_btn").performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(logsIn("quick12"));
        assertFalse(logsIn(confirm.getIntent().getStringExtra("password")));
    }
}
