package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.disk.DiskServer;

/** Job 24: Open on a sound with no local copy hands the server's link for it to a player, downloading nothing. */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {

    @Test
    public void soundIsStreamedFromItsLink() throws Exception {
        DiskApp app = new DiskApp();
        try {
            MyNetDiskListActivity list = app.login();
            DiskApp.tap(list, "Netdisk");
            DiskApp.tap(list, "Music");
            DiskApp.fileMenu(list, "tone.wav", R.id.open);
            Intent[] play = new Intent[1];
            DiskApp.until(() -> (play[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, play[0].getAction());
            assertEquals("audio/*", play[0].getType());
            File remote = new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/Music/tone.wav");
            try (InputStream in = new URL(play[0].getData().toString()).openStream()) {
                assertArrayEquals(Files.readAllBytes(remote.toPath()), in.readAllBytes());
            }
            assertEquals(0, app.downloads.list().length);
        } finally {
            app.stop();
        }
    }
}
