package com.huawei.hwid.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.huawei.hwid.SdkTestBase;
import com.huawei.hwid.core.app.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RegisterViaEmailTest extends SdkTestBase {

    @Test
    public void newEmailAccountLogsInAndReachesTheCaller() throws Exception {
        callerAsksForAccount();
        ActivityController<LoginDialog> login = Robolectric.buildActivity(LoginDialog.class,
                shadowOf(app).getNextStartedActivity()).setup();

        RegisterViaEmailActivity register = Robolectric.buildActivity(RegisterViaEmailActivity.class,
                new Intent(app, RegisterViaEmailActivity.class)).setup().get();
        register.emailEdit.setText("carol@example.com");
        register.passwordEdit.setText("carol12");
        View next = register.findViewById(ResourceHelper.getResourceId(register, "id", "btn_next"));
        assertTrue(next.isEnabled());
        next.performClick();
        Intent[] back = new Intent[1];
        waitFor(() -> (back[0] = shadowOf(register).getNextStartedActivity()) != null);
        assertEquals(LoginDialog.class.getName(), back[0].getComponent().getClassName());
        login.newIntent(back[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("carol@example.com", delivered[index].getAccountName());
    }
}
