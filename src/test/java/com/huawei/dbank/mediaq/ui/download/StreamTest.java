package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
            // Reading the link through a plain URL stream checks that it really serves the
            // server's bytes, not just that some URI was passed on.
            try (InputStream in = new URL(play.getData().toString()).openStream()) {
                assertArrayEquals(Files.readAllBytes(remote.toPath()), in.readAllBytes());
            }
            // An empty download folder shows nothing was saved locally on the way.
            assertEquals(0, app.downloads.list().length);
        }
    }

    @Test
    public void soundGoneFromTheServerEndsTheWaitWithANotice() throws Exception {
        try (AppRun app = new AppRun()) {
            MyNetDiskListActivity list = app.logInTo("Netdisk", "Music");
            // Tapping the row opens the file's dialog, so the file can vanish after the list
            // showed it but before Open is pressed.
            AppRun.tap(list, "tone.wav");
            assertTrue(new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/Music/tone.wav").delete());
            ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
            AppRun.until(() -> list.getString(R.string.file_not_exist_to_open).equals(ShadowToast.getTextOfLatestToast()));
            // The dialog where Open was pressed must no longer be showing once the notice appears.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
