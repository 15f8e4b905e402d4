/*
 * Checks two confirmation prompts on the file menu's Download. With the "setting_wifi" preference
 * on and AppRun.network(false), Download shows the no-Wi-Fi prompt, and its button lets the
 * download run until the file is complete and marked. After network(true), Download on that same
 * file shows the already-downloaded prompt instead.
 */
package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.disk.DiskServer;

/**
 * With "Wi-Fi only" on and the mobile network in use, Download asks first and downloads
 * when told to use it anyway; Download on the downloaded file asks whether to download it again.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAskFirstTest {

    @Test
    public void wifiOnlyAndDownloadedFileAskFirst() throws Exception {
        try (AppRun app = new AppRun()) {
            MyNetDiskListActivity list = app.logIn();
            // commit() writes the preference synchronously, so the setting is in place before
            // Download is tapped.
            list.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("setting_wifi", true).commit();
            AppRun.network(false);
            AppRun.tap(list, "Netdisk");
            AppRun.tap(list, "Documents");
            AppRun.fileMenu(list, "readme.txt", R.id.download);
            assertEquals(list.getString(R.string.conirm_transf_without_wifi), message());
            ((BaseDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
            File remote = new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/Documents/readme.txt");
            File saved = new File(app.downloads, "readme.txt");
            // The download counts as done once the saved file has the server copy's length and the
            // list row shows its downloaded mark.
            AppRun.until(() -> saved.length() == remote.length() && AppRun.downloadedMark(list, "readme.txt") == View.VISIBLE);

            // Switching the network back keeps the Wi-Fi rule out of the second prompt, so the
            // existing download is the only reason left to ask.
            AppRun.network(true);
            AppRun.fileMenu(list, "readme.txt", R.id.download);
            assertEquals(list.getString(R.string.select_file_been_download), message());
        }
    }

    /**
     * Reads the standard message view of the most recent dialog.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
