package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.ListView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.disk.DiskServer;

/**
 * Jobs 10-12: two files downloaded from the file menu land in the download folder with the
 * server's bytes; the status-bar notification opens the transfer manager; each row gets its downloaded mark.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {

    @Test
    public void twoFilesDownloadIntoTheDownloadFolder() throws Exception {
        DiskApp app = new DiskApp();
        try {
            MyNetDiskListActivity list = app.login();
            DiskApp.tap(list, "Netdisk");
            DiskApp.tap(list, "Documents");
            DiskApp.fileMenu(list, "readme.txt", R.id.download);
            DiskApp.fileMenu(list, "list.csv", R.id.download);
            Notification progress = shadowOf((NotificationManager) list.getSystemService("notification")).getAllNotifications().get(0);
            assertEquals(DownloadManagerActivity.class.getName(),
                    shadowOf(progress.contentIntent).getSavedIntent().getComponent().getClassName());
            File documents = new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/Documents");
            for (String name : new String[] {"readme.txt", "list.csv"}) {
                File saved = new File(app.downloads, name);
                DiskApp.until(() -> saved.length() == new File(documents, name).length());
                assertArrayEquals(Files.readAllBytes(new File(documents, name).toPath()), Files.readAllBytes(saved.toPath()));
                DiskApp.until(() -> downloadedMark(list, name) == View.VISIBLE);
            }
        } finally {
            app.stop();
        }
    }

    /** The visibility of the downloaded mark on a file's row in the file list. */
    private static int downloadedMark(MyNetDiskListActivity list, String name) {
        ListView rows = list.findViewById(R.id.pcdirectory_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof MediaItem && name.equals(((MediaItem) item).name)) {
                return rows.getAdapter().getView(i, null, rows).findViewById(R.id.netdisk_file_image_download_status).getVisibility();
            }
        }
        return View.GONE;
    }
}
