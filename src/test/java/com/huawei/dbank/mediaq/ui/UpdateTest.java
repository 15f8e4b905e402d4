package com.huawei.dbank.mediaq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The update check after login: the server offers a package, "update now" downloads, checks and installs it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String APK = "/sdcard/dbank/update/dbank_upload.apk";

    @Test
    public void offeredUpdateIsDownloadedCheckedAndInstalled() throws Exception {
        try (AppRun app = new AppRun()) {
            File apk = File.createTempFile("mediaq", ".apk");
            Files.write(apk.toPath(), ("package " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
            app.server.offerUpdate(apk, "1.1", false, "faster lists;fewer crashes");
            signedLikeTheApp(APK);

            app.logIn();
            AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
            BaseDialog offer = (BaseDialog) ShadowDialog.getLatestDialog();
            assertTrue(((TextView) offer.findViewById(R.id.plain_message)).getText().toString().contains("fewer crashes"));
            offer.getButton().performClick();

            Intent[] install = new Intent[1];
            AppRun.idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals(Files.readString(apk.toPath()), Files.readString(new File(APK).toPath()));
            TextView progress = (TextView) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog)
                    .findFirst().get().findViewById(R.id.progress_spinner_message);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_updating) + "100%", progress.getText().toString());
        }
    }

    @Test
    public void packageWhoseMd5DiffersIsRefused() throws Exception {
        try (AppRun app = new AppRun()) {
            File apk = File.createTempFile("mediaq", ".apk");
            Files.write(apk.toPath(), ("package " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
            app.server.offerUpdate(apk, "1.1", true, "must have");
            signedLikeTheApp(APK);

            app.logIn();
            AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
            BaseDialog forced = (BaseDialog) ShadowDialog.getLatestDialog();
            // the package changes on the server after update.xml gave its MD5
            Files.write(apk.toPath(), "another package".getBytes(StandardCharsets.UTF_8));
            app.server.offerUpdate(apk, "1.1", true, "must have");
            forced.getButton().performClick();

            AppRun.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                    && ShadowDialog.getLatestDialog() != forced);
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_file_error_message), message.getText().toString());
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                assertTrue(!Intent.ACTION_VIEW.equals(started.getAction()));
            }
        }
    }

    @Test
    public void noUpdateOfferedShowsNothing() throws Exception {
        try (AppRun app = new AppRun()) {
            app.logIn();
            AppRun.idleUntil(() -> app.server.calls().stream().anyMatch(c -> c.startsWith("GET /app/pc/update.xml")));
            int[] replies = {0};
            AppRun.idleUntil(() -> ++replies[0] > 10);
            assertEquals(null, ShadowDialog.getLatestDialog());
        }
    }

    /** The installed app and the offered package carry one certificate. */
    static void signedLikeTheApp(String path) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Signature[] certificate = {new Signature("0102030405")};
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = certificate;
        PackageInfo archive = new PackageInfo();
        archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
        archive.signatures = certificate;
        shadowOf(pm).setPackageArchiveInfo(path, archive);
    }
}
