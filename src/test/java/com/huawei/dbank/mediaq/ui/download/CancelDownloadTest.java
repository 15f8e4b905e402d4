/*
 * Starts a large download through AppRun, cancels it from the row menu in the transfer list and
 * confirms the cancel. It then checks that the row disappears and that the download folder ends up
 * empty.
 */
package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import android.widget.ListView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A download cancelled in the transfer manager (after its confirm) leaves no partial file and no task. */
@RunWith(RobolectricTestRunner.class)
public class CancelDownloadTest {

    @Test
    public void cancelledDownloadLeavesNoPartialFile() throws Exception {
        try (AppRun app = new AppRun()) {
            // A 600 000-byte body, so the transfer is still listed when its row menu is opened.
            DownloadManagerActivity transfers = app.downloadingBig(new byte[600_000]);
            File saved = new File(app.downloads, "big.bin");
            ListView rows = transfers.findViewById(R.id.download_record_list);
            AppRun.rowMenu(rows, 0, R.id.cancel);
            ((BaseDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
            AppRun.until(() -> rows.getAdapter().getCount() == 0);
            Thread.sleep(1000); // the transfer's thread writes nothing more
            assertFalse(saved.exists());
            // Checking the whole folder, and not just big.bin, also catches a partial file saved
            // under another name.
            assertEquals(0, app.downloads.list().length);
        }
    }
}
