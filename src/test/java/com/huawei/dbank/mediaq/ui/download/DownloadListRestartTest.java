/*
 * Downloads readme.txt, waits until some bytes are on disk, then restarts the app through AppRun
 * and opens the transfer manager from the new file list. The one saved row must come back with the
 * file's name and with its time area visible.
 */
package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list of downloads is saved and comes back in the transfer manager after a restart. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListRestartTest {

    @Test
    public void downloadListSurvivesARestart() throws Exception {
        try (AppRun app = new AppRun()) {
            MyNetDiskListActivity list = app.logInTo("Netdisk", "Documents");
            AppRun.fileMenu(list, "readme.txt", R.id.download);
            File saved = new File(app.downloads, "readme.txt");
            // The restart waits only for the first bytes, not for the whole file.
            AppRun.until(() -> saved.exists() && saved.length() > 0);

            list = app.restart();
            DownloadManagerActivity transfers = AppRun.transfers(list);
            ListView rows = transfers.findViewById(R.id.download_record_list);
            AppRun.until(() -> rows.getAdapter().getCount() == 1);
            // getView with a null convertView builds a fresh row from the adapter's current data,
            // so the check doesn't depend on what the ListView has laid out.
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals("readme.txt", ((TextView) row.findViewById(R.id.file_name_txt)).getText().toString());
            // A visible download_time_layout is the sign of a finished download that the tests in
            // this package rely on.
            assertEquals(View.VISIBLE, row.findViewById(R.id.download_time_layout).getVisibility());
        }
    }
}
