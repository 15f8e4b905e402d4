package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.disk.DiskServer;

/** Open on a sound with no local copy hands the server's link for it to a player, downloading nothing. */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {

    @Test
    public void soundIsStreamedFromItsLink() throws Exception {
        try (AppRun app = new AppRun()) {
            MyNetDiskListActivity list = app.logInTo("Netdisk", "Music");
            AppRun.fileMenu(list, "tone.wav", R.id.open);
            Intent play = AppRun.started(Intent.ACTION_VIEW);
            assertEquals("audio/*", play.getType());
            File remote = new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/Music/tone.wav");
            try (InputStream in = new URL(play.getData().toString()).openStream()) {
                assertArrayEquals(Files.readAllBytes(remote.toPath()), in.readAllBytes());
            }
            assertEquals(0, app.downloads.list().length);
        }
    }
}
