/*
 * Registers an email account starting from the caller's login dialog and checks that it reaches
 * the caller. registerFrom leads from the dialog to RegisterViaEmailActivity. There the test
 * checks the email field's suggestions, fills in address and password, and presses Next, which
 * must start LoginDialog again. Handing that intent to the still-open dialog finishes the login:
 * the caller's onLogin then holds the new account, and the SDK keeps it under the app's token
 * type.
 */
package com.huawei.hwid.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.huawei.hwid.SdkTestBase;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.ui.common.customctrl.AutoCompleteEmailEdit;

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
        // The controller, not just its activity, is kept so that the intent coming back later can
        // be delivered to this same dialog.
        ActivityController<LoginDialog> login = Robolectric.buildActivity(LoginDialog.class,
                shadowOf(app).getNextStartedActivity()).setup();

        RegisterViaEmailActivity register = Robolectric.buildActivity(RegisterViaEmailActivity.class,
                registerFrom(login.get())).setup().get();
        register.emailEdit.setText("diana");
        // "diana" is set and then shortened to "dia", so the suggestions must follow the latest
        // text.
        register.emailEdit.setText("dia");
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter suggestions = ((AutoCompleteEmailEdit) register.emailEdit).getAdapter();
        String[] suffixes = app.getResources().getStringArray(
                ResourceHelper.getResourceId(app, "array", "CS_EmailSuffix"));
        // One suggestion is expected per entry of the CS_EmailSuffix array, in array order: item i
        // is "dia" followed by suffixes[i].
        assertEquals(suffixes.length, suggestions.getCount());
        for (int i = 0; i < suffixes.length; i++) {
            assertEquals("dia" + suffixes[i], suggestions.getItem(i));
        }
        register.emailEdit.setText("carol@example.com");
        register.passwordEdit.setText("carol12");
        View next = view(register, "btn_next");
        assertTrue(next.isEnabled());
        next.performClick();
        Intent back = nextStarted(register);
        assertEquals(LoginDialog.class.getName(), back.getComponent().getClassName());
        // newIntent delivers the returned intent to the open dialog, as the platform does when an
        // activity is started again.
        login.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("carol@example.com", delivered[index].getAccountName());
        assertEquals("com.huawei.dbank.mediaq", deliveredTokenType());
    }
}
