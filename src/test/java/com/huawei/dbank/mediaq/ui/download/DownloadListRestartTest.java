package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the list of downloads is saved and comes back in the transfer manager after a restart. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListRestartTest {

    @Test
    public void downloadListSurvivesARestart() throws Exception {
        DiskApp app = new DiskApp();
        try {
            MyNetDiskListActivity list = app.login();
            DiskApp.tap(list, "Netdisk");
            DiskApp.tap(list, "Documents");
            DiskApp.fileMenu(list, "readme.txt", R.id.download);
            File saved = new File(app.downloads, "readme.txt");
            DiskApp.until(() -> saved.exists() && saved.length() > 0);

            list = app.restart();
            list.findViewById(R.id.tab_transfer_manager).performClick();
            DownloadManagerActivity transfers = (DownloadManagerActivity) DiskApp.next();
            ListView rows = transfers.findViewById(R.id.download_record_list);
            DiskApp.until(() -> rows.getAdapter().getCount() == 1);
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals("readme.txt", ((TextView) row.findViewById(R.id.file_name_txt)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.download_time_layout).getVisibility());
        } finally {
            app.stop();
        }
    }
}
