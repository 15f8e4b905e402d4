/*
 * The first test grows a file on the seed account's server disk to 1 GB, logs in, opens the
 * settings tab, and compares the account, level and capacity texts. The second test runs without
 * AppRun. It builds the settings screen and the folder chooser as separate activities and carries
 * the chooser's result back by hand. It then checks that AppConfig.downloadDir, the screen and the
 * shared preferences all hold the picked folder.
 */
package com.huawei.dbank.mediaq.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.model.LocalFileItem;
import com.huawei.dbank.mediaq.ui.localfile.LocalDirSelectorActivity;
import com.huawei.dbank.mediaq.ui.AppRun;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.disk.DiskServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** From the file list's settings tab: the account, its level, and its space as the server counts it. */
    @Test
    public void settingsShowTheAccountAndItsSpace() throws Exception {
        try (AppRun app = new AppRun()) {
            // 1 GB of the account's 5 GB in use
            try (RandomAccessFile big = new RandomAccessFile(new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/big.iso"), "rw")) {
                // setLength sizes the file to 1 << 30 bytes, which is 1 GB, without writing its
                // contents.
                big.setLength(1L << 30);
            }
            app.logIn().findViewById(R.id.tab_setting).performClick();
            Activity settings = AppRun.next();

            assertTrue(settings instanceof SettingActivity);
            assertEquals(DiskServer.SEED_ACCOUNT, text(settings, R.id.setting_user_account_value));
            assertEquals("免费版", text(settings, R.id.setting_user_level_value));
            // 1 GB used of 5 GB leaves 4.0 GB free and 1 / 5 = 20% in use, and the label must show
            // these figures in exactly this format.
            assertEquals("总容量5.0GB，4.0GB可用，20%已使用", text(settings, R.id.setting_user_capacity_value));
        }
    }

    /** Settings → download folder: a folder picked in the chooser becomes the download folder. */
    @Test
    public void pickedFolderBecomesTheDownloadFolder() throws Exception {
        // Movies is made under the current download folder, so its parent is that folder's path,
        // which is restored at the end.
        File movies = new File(AppConfig.downloadDir, "Movies");
        movies.mkdirs();
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = screen.get();
        settings.findViewById(R.id.setting_adv_cache_dir).performClick();
        // The click asks for a result. Its recorded intent starts the chooser below and is also
        // the one the result is matched against.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        screen.pause();
        Activity chooser = Robolectric.buildActivity(LocalDirSelectorActivity.class, pick.intent).setup().get();

        ListView folders = chooser.findViewById(R.id.file_list);
        for (int i = 0; i < folders.getCount(); i++) {
            if (((LocalFileItem) folders.getItemAtPosition(i)).path.equals(movies.getPath())) {
                // Every row whose item path equals the Movies folder is clicked.
                folders.performItemClick(null, i, i);
            }
        }
        chooser.findViewById(R.id.confirm_button).performClick();
        // Hands the chooser's result code and data to settings as if the chooser had returned
        // them, before resume brings the screen back.
        shadowOf(settings).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        screen.resume();

        assertEquals(movies.getPath(), AppConfig.downloadDir);
        assertEquals(movies.getPath(), text(settings, R.id.setting_adv_cache_dir_desc));
        assertEquals(movies.getPath(), settings.getSharedPreferences("local_root_default", 0).getString("downloadDIR", ""));
        AppConfig.downloadDir = movies.getParent(); // as it was, for the tests that follow
    }

    /**
     * Reads a TextView's text by id; AboutSettingActivityTest uses it as well.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
