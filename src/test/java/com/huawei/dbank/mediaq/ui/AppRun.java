package com.huawei.dbank.mediaq.ui;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadManager;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.download.DownloadManagerActivity;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.mediaq.ui.mynetdisk.SinglePictureViewActivity;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import stubs.account.AccountServer;
import stubs.disk.DiskServer;

/**
 * The app run as a person runs it, against a DiskServer started for the test, on Wi-Fi, with its
 * download folder (the setting the app reads at start) in a temp folder.
 */
public final class AppRun implements AutoCloseable {
    public final DiskServer server;
    public final File downloads;
    private AccountServer accounts;
    /** AppConfig's fields as the process started: the state of a new process (each test class runs in its own JVM). */
    private final Map<Field, Object> fresh = new HashMap<Field, Object>();

    public AppRun() throws Exception {
        server = DiskServer.start(Files.createTempDirectory("disk").toFile());
        System.setProperty("mediaq.server", server.url());
        // each run is a new process: an update check of an earlier test in this class is forgotten
        AppConfig.isBusy = false;
        downloads = Files.createTempDirectory("downloads").toFile();
        RuntimeEnvironment.getApplication().getSharedPreferences("local_root_default", Context.MODE_PRIVATE)
                .edit().putString("downloadDIR", downloads.getPath()).commit();
        network(true);
        for (Field f : AppConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                fresh.put(f, f.get(null));
            }
        }
    }

    /** Connects the device to Wi-Fi, or else to the mobile network, as a device reports them. */
    public static void network(boolean onWifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = networkInfo(ConnectivityManager.TYPE_MOBILE, !onWifi);
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, onWifi);
        // each network has its type name, as on a device
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(onWifi ? wifi : mobile);
    }

    private static NetworkInfo networkInfo(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * The account app stand-in: installed, holding a system account of type com.huawei.hwid that
     * is signed in at the account server stand-in (reached through DiskServer's relay), with the
     * token that server issued for this app.
     */
    public void holdAccount(String name, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        accounts = new AccountServer(Files.createTempDirectory("accounts").toFile(), 0);
        server.relay("/AccountServer/", accounts.getPort());
        accounts.addAccount(name, password);
        Bundle login = RequestExecutor.execute(app, new UserLoginAuthRequest(app, name, password, "com.huawei.dbank.mediaq"), null);
        PackageInfo hwid = new PackageInfo();
        hwid.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hwid);
        Account account = new Account(name, "com.huawei.hwid");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, "com.huawei.dbank.mediaq", login.getString("token"));
    }

    /** With the account app holding this account: from the app's start, one tap on the account it offers; the screen after it. */
    public Activity logInWithAccountApp(String name, String password) throws Exception {
        holdAccount(name, password);
        start();
        next();
        until(() -> ShadowDialog.getLatestDialog() != null);
        ((BaseDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        return next();
    }

    /** Starts the launcher and returns the screen that follows the splash. */
    public static Activity start() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        return next();
    }

    /** Types the account and password on the login screen and logs in; returns the next screen. */
    public static Activity login(Activity login, String account, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return next();
    }

    /** From the app's start, through the login screen with the seeded account: the file list after it. */
    public MyNetDiskListActivity logIn() throws InterruptedException {
        return (MyNetDiskListActivity) login(start(), DiskServer.SEED_ACCOUNT, DiskServer.SEED_PASSWORD);
    }

    /** Logs in and taps these folders one after the other in the file list. */
    public MyNetDiskListActivity logInTo(String... folders) throws InterruptedException {
        MyNetDiskListActivity list = logIn();
        for (String folder : folders) {
            tap(list, folder);
        }
        return list;
    }

    /** Lets the app settle, then starts it again as after its process ended (AppConfig and the download manager as new, the files kept): the screen after the splash. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T restart() throws Exception {
        settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the old process opened while it ended
        }
        for (Map.Entry<Field, Object> e : fresh.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        return (T) start();
    }

    /** The file list of /Netdisk/Photos with its three pictures; the viewer's log and thumbnail folders are temporary and its previews not written to the card (AppConfig.isOnline off). */
    public MyNetDiskListActivity inPhotos() throws Exception {
        AppConfig.isOnline = false;
        AppConfig.logDir = Files.createTempDirectory("log") + "/";
        AppConfig.thumbnailDir = Files.createTempDirectory("thumbnails") + "/";
        MyNetDiskListActivity list = logInTo("Netdisk", "Photos");
        until(() -> row(list, "garden.jpg") >= 0);
        return list;
    }

    /** Taps the picture's row and Open; the picture is downloaded already (a copy in the download folder). */
    public SinglePictureViewActivity open(Activity list, String name) throws Exception {
        File local = new File(downloads, name);
        if (!local.exists()) {
            Files.copy(picture(name).toPath(), local.toPath());
        }
        fileMenu(list, name, R.id.open);
        return (SinglePictureViewActivity) next();
    }

    /** From the app's start to the viewer showing this picture of /Netdisk/Photos. */
    public SinglePictureViewActivity view(String name) throws Exception {
        SinglePictureViewActivity viewer = open(inPhotos(), name);
        shown(viewer);
        return viewer;
    }

    /** The picture's file on the server. */
    public File picture(String name) {
        return new File(server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/Photos/" + name);
    }

    /** Waits until the viewer shows its selected picture. */
    public static void shown(SinglePictureViewActivity viewer) throws InterruptedException {
        Gallery gallery = viewer.findViewById(R.id.singleGallery);
        frames(() -> gallery.getSelectedView() != null && gallery.getSelectedView().findViewById(R.id.single_pic).isShown());
    }

    /** One touch event at (x, y) on the gallery, at time t ms of the gesture. */
    public static void touch(SinglePictureViewActivity viewer, long t, int action, float x, float y) {
        long start = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(start, start + t, action, x, y, 0);
        viewer.findViewById(R.id.singleGallery).dispatchTouchEvent(event);
        event.recycle();
    }

    /** Logs in and downloads Netdisk/big.bin (these bytes) at 100 kB/s: the transfer manager once part of it is saved. */
    public DownloadManagerActivity downloadingBig(byte[] bytes) throws Exception {
        Files.write(new File(server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/big.bin").toPath(), bytes);
        MyNetDiskListActivity list = logIn();
        server.throttle(100_000);
        tap(list, "Netdisk");
        fileMenu(list, "big.bin", R.id.download);
        File saved = new File(downloads, "big.bin");
        until(() -> saved.length() > 0);
        return transfers(list);
    }

    /** Opens the transfer manager from the file list's tab. */
    public static DownloadManagerActivity transfers(Activity list) throws InterruptedException {
        list.findViewById(R.id.tab_transfer_manager).performClick();
        return (DownloadManagerActivity) next();
    }

    /** Taps a row of a list and picks an entry of the menu it shows. */
    public static void rowMenu(ListView rows, int row, int entry) {
        rows.performItemClick(null, row, row);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /** Waits for a row of that name in the file list and taps it (a folder opens, a file shows its menu). */
    public static void tap(Activity list, String name) throws InterruptedException {
        until(() -> row(list, name) >= 0);
        ListView rows = list.findViewById(R.id.pcdirectory_list);
        int position = row(list, name);
        rows.performItemClick(null, position, rows.getItemIdAtPosition(position));
    }

    /** Taps a file in the file list and picks an entry of its menu (R.id.open, R.id.download...). */
    public static void fileMenu(Activity list, String name, int entry) throws InterruptedException {
        tap(list, name);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    private static int row(Activity list, String name) {
        ListView rows = list.findViewById(R.id.pcdirectory_list);
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // the row that goes up is ".."
            if (item instanceof MediaItem && (name.equals("..") ? ((MediaItem) item).kindCode == -1
                    : ((MediaItem) item).kindCode != -1 && name.equals(((MediaItem) item).name))) {
                return i;
            }
        }
        return -1;
    }

    /** The visibility of the downloaded mark on a file's row in the file list. */
    public static int downloadedMark(Activity list, String name) {
        ListView rows = list.findViewById(R.id.pcdirectory_list);
        int i = row(list, name);
        return i < 0 ? View.GONE
                : rows.getAdapter().getView(i, null, rows).findViewById(R.id.netdisk_file_image_download_status).getVisibility();
    }

    /** Runs the main looper until the app starts a screen (at most 40 s), then builds that screen. */
    public static Activity next() throws InterruptedException {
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

    /** Runs the main looper until the app starts an activity for this action (others it starts are passed over). */
    public static Intent started(String action) throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && action.equals(next[0].getAction()));
        return next[0];
    }

    /** Lets the main looper and the app's threads run until done holds, at most 40 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper for two seconds, for the replies on their way. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * As until, with the clock moving 5 ms at a time and at most 50 tasks in each step, as frames
     * do: the gallery's scroll re-posts itself at once until its time is up, which idling alone
     * never lets pass.
     */
    public static void frames(BooleanSupplier done) throws InterruptedException {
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

    @Override
    public void close() {
        System.clearProperty("mediaq.server");
        server.stop();
        if (accounts != null) {
            accounts.stop();
        }
    }
}
