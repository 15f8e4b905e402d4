/*
 * Pauses a large download from its row menu and checks that only part of the file is on disk. It
 * then sets the server's throttle to 0 and resumes with Begin. The finished file must equal the
 * original byte for byte, so the bytes written before the pause and after the resume must fit
 * together exactly.
 */
package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In the transfer manager a download is paused part way and resumed, and ends complete. */
@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest {

    @Test
    public void pausedDownloadResumesToTheWholeFile() throws Exception {
        try (AppRun app = new AppRun()) {
            byte[] bytes = new byte[600_000];
            // The seeded Random gives the same varied bytes on each run, and varied content
            // exposes a resume at the wrong offset, which an all-zero body would hide.
            new Random(7).nextBytes(bytes);
            DownloadManagerActivity transfers = app.downloadingBig(bytes);
            File saved = new File(app.downloads, "big.bin");
            ListView rows = transfers.findViewById(R.id.download_record_list);
            AppRun.rowMenu(rows, 0, R.id.pause);
            AppRun.until(() -> status(rows).equals(transfers.getString(R.string.download_status_paused)));
            // The length at the pause must be below 600 000, proving the pause came before the
            // end.
            long part = saved.length();
            assertTrue(part + " of " + bytes.length, part < bytes.length);

            app.server.throttle(0);
            AppRun.rowMenu(rows, 0, R.id.begin);
            // 0 is View.VISIBLE; a visible time area marks the finished download.
            AppRun.until(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.download_time_layout).getVisibility() == 0);
            assertEquals(bytes.length, saved.length());
            assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        }
    }

    /**
     * Status text of the first row, read from a freshly built view.
     */
    private static String status(ListView rows) {
        return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.download_status_txt)).getText().toString();
    }
}
