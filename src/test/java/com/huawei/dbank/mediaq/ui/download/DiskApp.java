package com.huawei.dbank.mediaq.ui.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadManager;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.disk.DiskServer;

/**
 * The app against DiskServer, on Wi-Fi, with its download folder (the setting the app reads at
 * start) in a temp folder: starts it at the splash and logs in with the server's account.
 */
final class DiskApp {
    final DiskServer server;
    final File downloads;
    /** AppConfig's fields as the process started: the state of a new process (each test class runs in its own JVM). */
    private final Map<Field, Object> fresh = new HashMap<Field, Object>();

    DiskApp() throws Exception {
        server = DiskServer.start(Files.createTempDirectory("disk").toFile());
        System.setProperty("mediaq.server", server.url());
        downloads = Files.createTempDirectory("downloads").toFile();
        RuntimeEnvironment.getApplication().getSharedPreferences("local_root_default", Context.MODE_PRIVATE)
                .edit().putString("downloadDIR", downloads.getPath()).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // as on a device, each network has its type name
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        for (Field f : AppConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                fresh.put(f, f.get(null));
            }
        }
    }

    /** Starts the app again as after its process ended (AppConfig and the download manager as new, the files kept); it logs in by itself. */
    MyNetDiskListActivity restart() throws Exception {
        for (Map.Entry<Field, Object> e : fresh.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        Robolectric.buildActivity(MainActivity.class).setup();
        return (MyNetDiskListActivity) next();
    }

    /** From the splash through the login screen, with the server's account, to the file list. */
    MyNetDiskListActivity login() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity login = next();
        ((EditText) login.findViewById(R.id.account)).setText(DiskServer.SEED_ACCOUNT);
        ((EditText) login.findViewById(R.id.password)).setText(DiskServer.SEED_PASSWORD);
        login.findViewById(R.id.login).performClick();
        return (MyNetDiskListActivity) next();
    }

    /** Waits for a row of that name in the file list and taps it (a folder opens, a file shows its menu). */
    static void tap(Activity list, String name) throws InterruptedException {
        ListView view = list.findViewById(R.id.pcdirectory_list);
        int[] row = {-1};
        until(() -> {
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                Object item = view.getAdapter().getItem(i);
                if (item instanceof MediaItem && name.equals(((MediaItem) item).name)) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        view.performItemClick(null, row[0], row[0]);
    }

    /** Taps a file in the file list and picks an entry of its menu (R.id.open, R.id.download...). */
    static void fileMenu(Activity list, String name, int entry) throws InterruptedException {
        tap(list, name);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    void stop() {
        System.clearProperty("mediaq.server");
        server.stop();
    }

    /** Runs the main looper until the app starts a screen (at most 20 s), then builds that screen. */
    static Activity next() throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(screen, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done holds, at most 20 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
