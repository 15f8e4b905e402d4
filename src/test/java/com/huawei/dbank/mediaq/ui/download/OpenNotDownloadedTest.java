/*
 * Uses Open from the file menu on readme.txt, which has no local copy yet, and expects an
 * ACTION_VIEW intent for the copy in the download folder. The intent must carry "text/plain" from
 * the mapping registered at the start, and the saved file must hold exactly the server's bytes.
 */
package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.disk.DiskServer;

/** Open on a file with no local copy downloads it in the foreground, then opens it by its MIME type. */
@RunWith(RobolectricTestRunner.class)
public class OpenNotDownloadedTest {

    @Test
    public void fileOpensAfterItsForegroundDownload() throws Exception {
        try (AppRun app = new AppRun()) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
            MyNetDiskListActivity list = app.logInTo("Netdisk", "Documents");
            AppRun.fileMenu(list, "readme.txt", R.id.open);
            Intent view = AppRun.started(Intent.ACTION_VIEW);
            File saved = new File(app.downloads, "readme.txt");
            assertEquals("text/plain", view.getType());
            assertEquals(saved.getPath(), view.getData().getPath());
            File remote = new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/Documents/readme.txt");
            // The bytes are compared right after the intent, with no wait, so the file must be
            // complete by the time the viewer is started.
            assertArrayEquals(Files.readAllBytes(remote.toPath()), Files.readAllBytes(saved.toPath()));
        }
    }
}
