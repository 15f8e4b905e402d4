package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.model.MediaItem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.disk.DiskServer;

/**
 * The app against DiskServer, from its start to the picture viewer: logs in with the password,
 * opens /Netdisk/Photos in the file list and a picture there with Open, as a person does. The
 * download, log and thumbnail folders (the app's settings) are temporary ones, and the viewer's
 * previews are not written to the card (AppConfig.isOnline off).
 */
final class ViewerRun {
    final DiskServer server;
    final File downloads;
    MyNetDiskListActivity list;

    ViewerRun() throws Exception {
        server = DiskServer.start(Files.createTempDirectory("disk").toFile());
        System.setProperty("mediaq.server", server.url());
        downloads = Files.createTempDirectory("downloads").toFile();
        RuntimeEnvironment.getApplication().getSharedPreferences("local_root_default", 0).edit()
                .putString("downloadDIR", downloads.getPath()).commit();
        AppConfig.isOnline = false;
        AppConfig.logDir = Files.createTempDirectory("log") + "/";
        AppConfig.thumbnailDir = Files.createTempDirectory("thumbnails") + "/";
    }

    void stop() {
        System.clearProperty("mediaq.server");
        server.stop();
    }

    /** The file list of /Netdisk/Photos after logging in from the splash. */
    ViewerRun inPhotos() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity login = next();
        ((TextView) login.findViewById(R.id.account)).setText(DiskServer.SEED_ACCOUNT);
        ((TextView) login.findViewById(R.id.password)).setText(DiskServer.SEED_PASSWORD);
        login.findViewById(R.id.login).performClick();
        list = (MyNetDiskListActivity) next();
        tap("Netdisk");
        tap("Photos");
        until(() -> row("garden.jpg") >= 0);
        return this;
    }

    /** Taps the picture's row and Open; the picture is downloaded already (a copy in the download folder). */
    SinglePictureViewActivity open(String name) throws Exception {
        File local = new File(downloads, name);
        if (!local.exists()) {
            Files.copy(picture(name).toPath(), local.toPath());
        }
        tap(name);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.open).performClick();
        return (SinglePictureViewActivity) next();
    }

    /** The picture's file on the server. */
    File picture(String name) {
        return new File(server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/Photos/" + name);
    }

    /** Waits until the viewer shows its selected picture. */
    static void shown(SinglePictureViewActivity viewer) throws InterruptedException {
        until(() -> viewer.gallery.getSelectedView() != null
                && viewer.gallery.getSelectedView().findViewById(R.id.single_pic).isShown());
    }

    /** One touch event at (x, y) on the gallery, at time t ms of the gesture. */
    static void touch(SinglePictureViewActivity viewer, long t, int action, float x, float y) {
        long start = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(start, start + t, action, x, y, 0);
        viewer.gallery.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(String name) throws InterruptedException {
        until(() -> row(name) >= 0);
        ListView rows = list.findViewById(R.id.pcdirectory_list);
        int position = row(name);
        rows.performItemClick(null, position, rows.getItemIdAtPosition(position));
    }

    private int row(String name) {
        ListView rows = list.findViewById(R.id.pcdirectory_list);
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof MediaItem && name.equals(((MediaItem) item).name)) {
                return i;
            }
        }
        return -1;
    }

    /** Runs the main looper until the app opens a screen, then builds that screen. */
    static Activity next() throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /**
     * Runs the main looper until done holds, at most 20 s. The clock moves 5 ms at a time with at
     * most 50 tasks in each step, as frames do: the gallery's scroll re-posts itself at once until
     * its time is up, which idling alone never lets pass.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            for (int step = 0; step < 20; step++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                for (int task = 0; task < 50 && !looper.isIdle(); task++) {
                    looper.runOneTask();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
