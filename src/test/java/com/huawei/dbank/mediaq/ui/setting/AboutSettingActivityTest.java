/*
 * Opens the main activity and takes the activity it starts without using it. It then builds the
 * settings screen directly and clicks About. The About screen must show the version line exactly
 * as given, and its service-description item must start AgreementActivity.
 */
package com.huawei.dbank.mediaq.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.register.AgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutSettingActivityTest {

    /** Settings → About: the client's version, and the link to the service agreement. */
    @Test
    public void aboutShowsTheVersionAndLinksTheAgreement() throws Exception {
        try (AppRun app = new AppRun()) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The activity MainActivity starts is taken here and not used; the test carries on
            // from a settings screen it builds itself.
            AppRun.next();
            Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_app_about).performClick();
            Activity about = AppRun.next();

            // The text is read with the shared helper from SettingActivityTest.
            assertEquals("客户端版本 ：1.0", SettingActivityTest.text(about, R.id.about_version));
            about.findViewById(R.id.about_service_desc).performClick();
            assertTrue(AppRun.next() instanceof AgreementActivity);
        }
    }
}
