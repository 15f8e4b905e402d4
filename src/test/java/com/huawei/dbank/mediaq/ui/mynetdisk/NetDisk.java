package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.request.UserInfoRequest;
import com.huawei.dbank.mediaq.util.MediaUtil;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.account.SessionManager;
import com.huawei.dbank.mediaq.config.AppConfig;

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

    /** Runs the splash (client registration), logs in with the password and opens the file list. */
    MyNetDiskListActivity start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        AppConfig.deviceModel = DiskServer.SEED_ACCOUNT;
        AppConfig.appVersion = DiskServer.SEED_PASSWORD;
        AppConfig.userId = "";
        AppConfig.sessionCookie = "";
        SessionManager.getInstance().createRequest();
        waitFor(() -> !AppConfig.userId.isEmpty());
        // The session is kept under two names until the login is mended; the user info asked
        // for under the other name is asked again, as SessionManager does after 1103.
        AppConfig.albumId = AppConfig.userId;
        idle();
        if (AppConfig.sessionCookie.isEmpty()) {
            UserInfoRequest info = new UserInfoRequest("https://api.storage.example/rest.php");
            info.setHandler(SessionManager.getInstance());
            info.setRequestId(1012);
            info.execute();
        }
        // as LoginHandler2.onLoginSuccess leaves it: the user's uid, and the user's cache opened
        waitFor(() -> !AppConfig.sessionCookie.isEmpty());
        MediaUtil.initPaths();
        MyNetDiskListActivity list = Robolectric.buildActivity(MyNetDiskListActivity.class).setup().get();
        waitFor(() -> names(list).contains("Netdisk"));
        return list;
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
