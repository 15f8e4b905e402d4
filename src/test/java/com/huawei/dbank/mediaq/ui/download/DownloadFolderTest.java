/*
 * Follows a change of the download folder from settings through to a real download. The test
 * creates a subfolder "other" in the default download folder and opens SettingActivity from the
 * settings tab. It then starts LocalDirSelectorActivity, enters "other", goes up, enters again and
 * confirms. Since both activities are built by hand, the chooser's result is handed to settings
 * explicitly, and settings is paused and resumed before its label is checked. The next download of
 * readme.txt must land in "other" with the server's bytes.
 */
package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.model.LocalFileItem;
import com.huawei.dbank.mediaq.ui.localfile.LocalDirSelectorActivity;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.mediaq.ui.setting.SettingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.disk.DiskServer;

/**
 * From the settings screen the folder chooser browses into a folder, goes up, goes in
 * again and confirms; the settings screen shows the chosen folder and the next download goes there.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFolderTest {

    @Test
    public void chosenFolderReceivesTheNextDownload() throws Exception {
        try (AppRun app = new AppRun()) {
            File other = new File(app.downloads, "other");
            // The folder must exist before the chooser lists the download folder, or enter() finds
            // no row for it.
            other.mkdir();
            MyNetDiskListActivity list = app.logIn();
            list.findViewById(R.id.tab_setting).performClick();
            // Robolectric only records the intent, so the test builds SettingActivity from that
            // intent itself.
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, open).setup();
            TextView folder = settings.get().findViewById(R.id.setting_adv_cache_dir_desc);
            // Before any change, settings shows the default download folder.
            assertEquals(app.downloads.getPath(), folder.getText().toString());

            settings.get().findViewById(R.id.setting_adv_cache_dir).performClick();
            Intent choose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            LocalDirSelectorActivity chooser = Robolectric.buildActivity(LocalDirSelectorActivity.class, choose).setup().get();
            TextView current = chooser.findViewById(R.id.cur_dir_txt);
            enter(chooser, "other");
            // The current-folder label follows each step: "other" after entering, then the parent
            // after going back.
            assertEquals(other.getPath(), current.getText().toString());
            chooser.findViewById(R.id.go_back_parent_layout).performClick();
            assertEquals(app.downloads.getPath(), current.getText().toString());
            enter(chooser, "other");
            chooser.findViewById(R.id.confirm_button).performClick();
            // The intent that launched the chooser serves as the request, together with the result
            // code and intent the chooser set when Confirm was clicked.
            shadowOf(settings.get()).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            // Pausing and resuming runs the resume path again, after which the label must show the
            // chosen folder.
            settings.pause().resume();
            assertEquals(other.getPath(), folder.getText().toString());
            // Leaving settings goes back to the file list still held in list, which then starts
            // the download.
            settings.get().findViewById(R.id.leave_btn).performClick();

            AppRun.tap(list, "Netdisk");
            AppRun.tap(list, "Documents");
            AppRun.fileMenu(list, "readme.txt", R.id.download);
            File remote = new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/Documents/readme.txt");
            File saved = new File(other, "readme.txt");
            // The new folder has to receive the whole file, length first, then identical bytes.
            AppRun.until(() -> saved.length() == remote.length());
            assertArrayEquals(Files.readAllBytes(remote.toPath()), Files.readAllBytes(saved.toPath()));
        }
    }

    /** Taps a folder in the chooser's list. */
    private static void enter(LocalDirSelectorActivity chooser, String name) {
        ListView rows = chooser.findViewById(R.id.file_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are matched by LocalFileItem.name, and the first match is clicked with its
            // index as both position and id.
            if (name.equals(((LocalFileItem) rows.getAdapter().getItem(i)).name)) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        // An unknown folder fails the test here rather than at a later, less clear assertion.
        throw new AssertionError("no folder " + name);
    }
}
