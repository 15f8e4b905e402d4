package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.disk.DiskServer;

/** Job 21: in the transfer manager a download is paused part way and resumed, and ends complete. */
@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest {

    @Test
    public void pausedDownloadResumesToTheWholeFile() throws Exception {
        DiskApp app = new DiskApp();
        try {
            byte[] bytes = new byte[600_000];
            new Random(7).nextBytes(bytes);
            Files.write(new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/big.bin").toPath(), bytes);
            MyNetDiskListActivity list = app.login();
            app.server.throttle(100_000);
            DiskApp.tap(list, "Netdisk");
            DiskApp.fileMenu(list, "big.bin", R.id.download);
            File saved = new File(app.downloads, "big.bin");
            DiskApp.until(() -> saved.length() > 0);

            list.findViewById(R.id.tab_transfer_manager).performClick();
            DownloadManagerActivity transfers = (DownloadManagerActivity) DiskApp.next();
            ListView rows = transfers.findViewById(R.id.download_record_list);
            rows.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.pause).performClick();
            DiskApp.until(() -> status(rows).equals(transfers.getString(R.string.download_status_paused)));
            long part = saved.length();
            assertTrue(part + " of " + bytes.length, part < bytes.length);

            app.server.throttle(0);
            rows.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.begin).performClick();
            DiskApp.until(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.download_time_layout).getVisibility() == 0);
            assertEquals(bytes.length, saved.length());
            assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        } finally {
            app.stop();
        }
    }

    private static String status(ListView rows) {
        return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.download_status_txt)).getText().toString();
    }
}
