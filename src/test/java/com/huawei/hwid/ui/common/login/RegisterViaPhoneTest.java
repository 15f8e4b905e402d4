package com.huawei.hwid.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.hwid.SdkTestBase;
import com.huawei.hwid.core.app.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RegisterViaPhoneTest extends SdkTestBase {

    private static TextView view(Activity activity, String id) {
        return (TextView) activity.findViewById(ResourceHelper.getResourceId(activity, "id", id));
    }

    private Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void newPhoneAccountWithTheCodeFromTheLogLogsInAndReachesTheCaller() throws Exception {
        callerAsksForAccount();
        ActivityController<LoginDialog> login = Robolectric.buildActivity(LoginDialog.class,
                shadowOf(app).getNextStartedActivity()).setup();

        RegisterViaPhoneNumberActivity number = Robolectric.buildActivity(RegisterViaPhoneNumberActivity.class,
                new Intent(app, RegisterViaPhoneNumberActivity.class)).setup().get();
        view(number, "account_edit").setText("+8613800000001");
        view(number, "btn_next").performClick();
        Activity verification = Robolectric.buildActivity(RegisterViaPhoneNumVerificationActivity.class,
                nextStarted(number)).setup().get();
        view(verification, "verify_code").setText(codeSentTo("008613800000001"));
        view(verification, "btn_submit").performClick();
        Activity password = Robolectric.buildActivity(RegisterPhoneNumActivity.class, nextStarted(verification))
                .setup().get();
        view(password, "password").setText("phone12");
        view(password, "btn_submit").performClick();

        Intent back = nextStarted(password);
        assertEquals(LoginDialog.class.getName(), back.getComponent().getClassName());
        login.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("008613800000001", delivered[index].getAccountName());
    }
}
