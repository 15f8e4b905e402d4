package com.huawei.dbank.mediaq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.service.receiver.SystemReceiver;
import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.config.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

    /** The storage card goes away while the app runs: the app stops writing its log there. */
    @Test
    public void storageRemovedStopsTheLog() throws Exception {
        try (AppRun app = new AppRun()) {
            Robolectric.buildActivity(MainActivity.class).setup();
            AppRun.next();
            File log = new File(AppConfig.logDir, Logger.logTarget);
            String before = "before removal " + System.nanoTime();
            Logger.log("test", before);
            AppRun.idleUntil(() -> read(log).contains(before));
            assertTrue(read(log).contains(before));

            // the system hands the broadcast to the receiver the app's manifest registers for it
            Intent removed = new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard"));
            List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(removed);
            assertEquals(SystemReceiver.class, receivers.get(0).getClass());
            receivers.get(0).onReceive(RuntimeEnvironment.getApplication(), removed);
            Thread.sleep(500);
            String after = "after removal " + System.nanoTime();
            Logger.log("test", after);
            Thread.sleep(1000);
            assertFalse(read(log).contains(after));
        }
    }

    private static String read(File f) {
        try {
            return Files.readString(f.toPath());
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
