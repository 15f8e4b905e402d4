package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertArrayEquals;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.disk.DiskServer;

/** Job 10: two files downloaded from the file menu land in the download folder with the server's bytes. */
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
            File documents = new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/Documents");
            for (String name : new String[] {"readme.txt", "list.csv"}) {
                File saved = new File(app.downloads, name);
                DiskApp.until(() -> saved.length() == new File(documents, name).length());
                assertArrayEquals(Files.readAllBytes(new File(documents, name).toPath()), Files.readAllBytes(saved.toPath()));
            }
        } finally {
            app.stop();
        }
    }
}
