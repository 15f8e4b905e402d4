package com.huawei.hwid.ui.common.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwid.SdkTestBase;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;
import com.huawei.hwid.ui.common.login.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends SdkTestBase {

    private static TextView view(Activity activity, String id) {
        return (TextView) activity.findViewById(ResourceHelper.getResourceId(activity, "id", id));
    }

    private Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private boolean logsIn(String account, String password) {
        return !RequestExecutor.execute(app, new UserLoginAuthRequest(app, account, password,
                "com.huawei.dbank.mediaq"), null).containsKey("requestError");
    }

    /** From the login dialog's "forgot password" through the account to the screen its check opens. */
    private Activity forgotPasswordOf(String account, Class<? extends Activity> next) throws Exception {
        LoginDialog login = Robolectric.buildActivity(LoginDialog.class, new Intent(app, LoginDialog.class))
                .setup().get();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getResourceId(login, "id",
                "listview_register_reset"))).performItemClick(null, 0, 0);
        Activity find = Robolectric.buildActivity(FindpwdByHwIdActivity.class, nextStarted(login)).setup().get();
        view(find, "account_edit").setText(account);
        view(find, "btn_next").performClick();
        Intent started = nextStarted(find);
        assertEquals(next.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(next, started).setup().get();
    }

    @Test
    public void forgottenPasswordIsResetByPhoneAndTheNewOneLogsIn() throws Exception {
        server.addAccount("008613800000002", "oldpass1");
        FindpwdbyPhonenumberActivity phones = (FindpwdbyPhonenumberActivity) forgotPasswordOf("008613800000002",
                FindpwdbyPhonenumberActivity.class);
        waitFor(() -> phones.countrySpinner.getAdapter() != null);
        view(phones, "btn_next").performClick();
        Activity verification = Robolectric.buildActivity(ResetPwdByPhoneNumberVerificationActivity.class,
                nextStarted(phones)).setup().get();
        waitFor(() -> lastLogLine("008613800000002") != null);
        view(verification, "verify_code").setText(codeSentTo("008613800000002"));
        view(verification, "btn_submit").performClick();
        Activity reset = Robolectric.buildActivity(ResetPwdByPhoneNumberActivity.class, nextStarted(verification))
                .setup().get();
        view(reset, "password").setText("newpass2");
        view(reset, "btn_submit").performClick();
        waitFor(reset::isFinishing);
        assertTrue(logsIn("008613800000002", "newpass2"));
        assertFalse(logsIn("008613800000002", "oldpass1"));
    }

    @Test
    public void resetMailIsSentForAnEmailAccount() throws Exception {
        server.addAccount("dave@example.com", "davepw1");
        FindpwdbyEmailActivity emails = (FindpwdbyEmailActivity) forgotPasswordOf("dave@example.com",
                FindpwdbyEmailActivity.class);
        waitFor(() -> emails.emailSpinner.getAdapter() != null);
        view(emails, "btn_next").performClick();
        String sentMessage = emails.getString(ResourceHelper.getResourceId(emails, "string", "CS_email_sent_message"));
        waitFor(() -> sentMessage.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(sentMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(lastLogLine("dave@example.com").contains("reset the password of dave@example.com"));
    }
}
