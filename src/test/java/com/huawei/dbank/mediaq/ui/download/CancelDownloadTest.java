package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import android.widget.ListView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.disk.DiskServer;

/** Job 21: a download cancelled in the transfer manager (after its confirm) leaves no partial file and no task. */
@RunWith(RobolectricTestRunner.class)
public class CancelDownloadTest {

    @Test
    public void cancelledDownloadLeavesNoPartialFile() throws Exception {
        DiskApp app = new DiskApp();
        try {
            Files.write(new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/big.bin").toPath(), new byte[600_000]);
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
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
            ((BaseDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
            DiskApp.until(() -> rows.getAdapter().getCount() == 0);
            Thread.sleep(1000); // the transfer's thread writes nothing more
            assertFalse(saved.exists());
            assertEquals(0, app.downloads.list().length);
        } finally {
            app.stop();
        }
    }
}
