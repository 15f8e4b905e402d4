package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.account.AccountServer;
import stubs.disk.DiskServer;

/**
 * The host of the start command: runs the app's launcher as a user starts it, against the
 * replacement servers. It starts DiskServer on a free loopback port (state in target/host/server)
 * with the account server stand-in behind it (target/host/account), points the app at it (system
 * property mediaq.server), starts the launcher activity, keeps the main looper running until the
 * first screen after the splash shows (at most 60 s), prints each screen (activity class and
 * visible texts) and saves it as target/screens/NN-Name.png. The app's own files (preferences,
 * databases) are kept in target/host/app-data between starts, as on a device.
 * Run: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static final String LAUNCHER = "com.huawei.dbank.mediaq.MainActivity";
    private final File screens = new File("target/screens");
    private final File appData = new File("target/host/app-data");
    private static DiskServer server;
    private static AccountServer account;
    private int shown;

    /** Before the application is made, so that the app reads the setting. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = DiskServer.start(new File("target/host/server"));
        account = new AccountServer(new File("target/host/account"), 0);
        server.relay("/AccountServer/", account.getPort());
        System.setProperty("mediaq.server", server.url());
        System.out.println("replacement server: " + server.url() + " (log: target/host/server/server.log)");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        account.stop();
    }

    @Test
    public void start() throws Exception {
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        copy(appData, dataDir);
        RuntimeEnvironment.getApplication().reloadSharedPreferences();
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(LAUNCHER);
            show(Robolectric.buildActivity(launcher).setup().get());
            long end = System.currentTimeMillis() + 60_000;
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("no screen followed the splash within 60 s");
                showDialog();
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            show(activity);
            showDialog();
        } finally {
            copy(dataDir, appData);
        }
    }

    private void showDialog() throws IOException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("dialog", dialog.getWindow().getDecorView());
        }
    }

    private void show(Activity activity) throws IOException {
        print(activity.getClass().getName(), activity.getWindow().getDecorView());
    }

    /** Prints the screen's visible texts and saves it as a PNG. */
    private void print(String name, View root) throws IOException {
        System.out.println("== screen: " + name);
        texts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File(screens, String.format("%02d-%s.png", ++shown, name.substring(name.lastIndexOf('.') + 1)));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private static void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("   " + view.getClass().getSimpleName() + " " + idName(view) + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Copies a folder's files into another (the app's files between starts). */
    private static void copy(File from, File to) throws IOException {
        if (!from.isDirectory()) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from.toPath())) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.toPath().resolve(from.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
