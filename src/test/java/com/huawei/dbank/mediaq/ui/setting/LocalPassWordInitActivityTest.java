/*
 * Builds the settings screen once and keeps its controller, so after each password screen
 * finishes, pause then resume makes settings show the new state. Setting the code takes it twice,
 * and changing it takes the old code and then the new one twice. Turning it off must refuse the
 * replaced code 1234 and accept 5678. type fills the four digit boxes one at a time.
 */
package com.huawei.dbank.mediaq.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The 4-digit local password, from the settings screen: set, changed, then turned off. */
@RunWith(RobolectricTestRunner.class)
public class LocalPassWordInitActivityTest {

    @Test
    public void localPasswordIsSetChangedAndTurnedOff() throws Exception {
        try (AppRun app = new AppRun()) {
            ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
            TextView toggle = settings.get().findViewById(R.id.setting_local_password);
            toggle.performClick();
            Activity set = app.next();
            // Entry first, then the confirmation; matching codes finish the screen.
            type(set, "1234");
            type(set, "1234");
            assertTrue(set.isFinishing());

            // Pausing and resuming the settings screen is what makes it show the set password. The
            // toggle then carries the label for closing it.
            settings.pause().resume();
            assertEquals(settings.get().getString(R.string.setting_local_password_switch_close), toggle.getText().toString());
            settings.get().findViewById(R.id.setting_local_password_change).performClick();
            Activity change = app.next();
            type(change, "1234");
            type(change, "5678");
            type(change, "5678");
            assertTrue(change.isFinishing());

            settings.pause().resume();
            toggle.performClick();
            Activity off = app.next();
            // 1234 was replaced by 5678 above, so this must leave the screen open.
            type(off, "1234");
            assertFalse("the old password turned it off", off.isFinishing());
            type(off, "5678");
            assertTrue(off.isFinishing());
            settings.pause().resume();
            assertEquals(settings.get().getString(R.string.setting_local_password_switch_open), toggle.getText().toString());
            // With the password off, the change row is hidden again.
            assertEquals(View.GONE, settings.get().findViewById(R.id.setting_local_password_change).getVisibility());
        }
    }

    /** Types four digits one box at a time, letting the screen's timer move the cursor on. */
    private static void type(Activity screen, String digits) throws Exception {
        int[] boxes = {R.id.firstNum, R.id.secondNum, R.id.thirdNum, R.id.fourthNum};
        // digits must hold at least four characters, or substring throws; only the first four are
        // typed, one per box.
        for (int i = 0; i < 4; i++) {
            ((TextView) screen.findViewById(boxes[i])).setText(digits.substring(i, i + 1));
            // After each digit the test waits and then runs the main looper's pending tasks. This
            // lets the timer's move to the next box happen before the next digit is set.
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
