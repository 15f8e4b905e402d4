package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.model.MediaItem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.disk.DiskServer;

/** Shared set-up of the file list tests: the app started and logged in against DiskServer. */
final class NetDisk {
    final DiskServer server;
    final File disk;

    NetDisk() throws Exception {
        server = DiskServer.start(Files.createTempDirectory("disk").toFile());
        disk = server.disk(DiskServer.SEED_ACCOUNT);
        System.setProperty("mediaq.server", server.url());
    }

    /** Runs the splash (client registration), logs in on the login screen and returns the file list it opens. */
    MyNetDiskListActivity start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity login = next();
        ((EditText) login.findViewById(R.id.account)).setText(DiskServer.SEED_ACCOUNT);
        ((EditText) login.findViewById(R.id.password)).setText(DiskServer.SEED_PASSWORD);
        login.findViewById(R.id.login).performClick();
        MyNetDiskListActivity list = (MyNetDiskListActivity) next();
        waitFor(() -> names(list).contains("Netdisk"));
        return list;
    }

    /** Builds the next screen the app opens. */
    private static Activity next() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** The names on the list's rows, the row that goes up left out. */
    static List<String> names(MyNetDiskListActivity list) {
        ListView view = list.findViewById(R.id.pcdirectory_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < view.getCount(); i++) {
            Object o = view.getItemAtPosition(i);
            if (o instanceof MediaItem && ((MediaItem) o).kindCode != -1) {
                names.add(((MediaItem) o).name);
            }
        }
        return names;
    }

    /** Taps the row with this name (the up row is "..") and lets the app act on it. */
    static void tap(MyNetDiskListActivity list, String name) throws InterruptedException {
        ListView view = list.findViewById(R.id.pcdirectory_list);
        for (int i = 0; i < view.getCount(); i++) {
            Object o = view.getItemAtPosition(i);
            if (o instanceof MediaItem && (name.equals("..") ? ((MediaItem) o).kindCode == -1
                    : ((MediaItem) o).kindCode != -1 && ((MediaItem) o).name.equals(name))) {
                view.performItemClick(view, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    /** The names in a folder of the server's disk, in the list's order (folders first). */
    List<String> serverNames(String folder) {
        File[] files = new File(disk, folder).listFiles();
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        List<String> names = new ArrayList<String>();
        for (File f : files) {
            names.add(f.getName());
        }
        return names;
    }

    void stop() {
        System.clearProperty("mediaq.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Lets requests in flight finish (about 1 s). */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
