/*
 * Covers two paths that start from the login screen's forgotten-password link. In the first, a
 * phone account made on the server asks for a reset. The wrong code "000000" must leave the reset
 * screen open, the code the server recorded as sent then resets the password, and the new password
 * logs in. In the second, a number unknown to the server brings up a dialog, and its button opens
 * registration with that number already filled in.
 */
package com.huawei.dbank.mediaq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.mediaq.ui.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A forgotten phone password: the texted code resets it, and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Test
    public void phonePasswordIsResetWithTheTextedCode() throws Exception {
        try (AppRun app = new AppRun()) {
            // The account exists only on the stub server, and the forget flow looks it up there.
            app.server.createAccount("13900139000", "oldpass1");
            app.start().findViewById(R.id.forget_password).performClick();
            Activity forget = app.next();
            ((TextView) forget.findViewById(R.id.account_info)).setText("13900139000");
            forget.findViewById(R.id.fgtpass_next).performClick();

            Activity reset = app.next();
            assertEquals(ResetPasswordActivity.class, reset.getClass());
            ((TextView) reset.findViewById(R.id.old_pass_text)).setText("000000");
            ((TextView) reset.findViewById(R.id.new_pass_text)).setText("newpass2");
            ((TextView) reset.findViewById(R.id.review_pass_text)).setText("newpass2");
            reset.findViewById(R.id.btn_updatepass).performClick();
            // Settling lets the server's rejection arrive. An activity that is not finishing is
            // the only sign here that the code was refused.
            AppRun.settle();
            assertFalse("a wrong code was taken", reset.isFinishing());

            ((TextView) reset.findViewById(R.id.old_pass_text)).setText(app.server.sentCode("13900139000"));
            reset.findViewById(R.id.btn_updatepass).performClick();
            Activity login = app.next();
            assertEquals(LoginActivity.class, login.getClass());
            // app.login fills in the login screen it is given, here the one the reset returned to,
            // rather than starting a fresh one.
            assertEquals(MyNetDiskListActivity.class, app.login(login, "13900139000", "newpass2").getClass());
        }
    }

    @Test
    public void unknownPhoneIsOfferedRegistrationWithItsNumber() throws Exception {
        try (AppRun app = new AppRun()) {
            app.start().findViewById(R.id.forget_password).performClick();
            Activity forget = app.next();
            ((TextView) forget.findViewById(R.id.account_info)).setText("13700137000");
            forget.findViewById(R.id.fgtpass_next).performClick();
            // Settling lets the lookup of the unknown number finish, so its dialog exists before
            // it is read.
            AppRun.settle();

            ((BaseDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
            Activity register = app.next();
            assertEquals(RegisterActivity.class, register.getClass());
            // The number typed on the forget screen must arrive in the registration account field
            // unchanged.
            assertEquals("13700137000", ((TextView) register.findViewById(R.id.aedt_register_account)).getText().toString());
        }
    }
}
