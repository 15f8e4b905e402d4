package com.huawei.dbank.mediaq.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.disk.DiskServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** From the file list's settings tab: the account, its level, and its space as the server counts it. */
    @Test
    public void settingsShowTheAccountAndItsSpace() throws Exception {
        try (AppRun app = new AppRun()) {
            // 1 GB of the account's 5 GB in use
            try (RandomAccessFile big = new RandomAccessFile(new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/big.iso"), "rw")) {
                big.setLength(1L << 30);
            }
            app.logIn().findViewById(R.id.tab_setting).performClick();
            Activity settings = AppRun.next();

            assertTrue(settings instanceof SettingActivity);
            assertEquals(DiskServer.SEED_ACCOUNT, text(settings, R.id.setting_user_account_value));
            assertEquals("免费版", text(settings, R.id.setting_user_level_value));
            assertEquals("总容量5.0GB，4.0GB可用，20%已使用", text(settings, R.id.setting_user_capacity_value));
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
