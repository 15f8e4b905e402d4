/*
 * Logs in with a wrong password until the server demands a captcha, then retypes the right
 * password and answers the captcha dialog. The codes the server drew are taken from its call log
 * lines that begin with "CAPTCHA ". After one retry, the second code is the one in the image, and
 * typing it must open the file list.
 */
package com.huawei.dbank.mediaq.ui.login;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.disk.DiskServer;

/** After wrong passwords the server asks for a captcha; the next tap shows it, the typed code is accepted. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaLoginTest {

    @Test
    public void captchaDemandThenTheTypedCodeIsAccepted() throws Exception {
        try (AppRun app = new AppRun()) {
            LoginActivity login = (LoginActivity) app.start();
            login.accountInput.setText(DiskServer.SEED_ACCOUNT);
            login.passwordInput.setText("wrong-one");
            String demand = login.getString(R.string.verify_code_toomucherror);
            // At most four attempts are made; the loop stops as soon as the demand shows, and if
            // it never does, the assert below fails.
            for (int i = 0; i < 4 && !demand.equals(ShadowToast.getTextOfLatestToast()); i++) {
                // Clearing the toast first means the wait below sees only this attempt's reply,
                // not the previous one.
                ShadowToast.reset();
                login.loginButton.performClick();
                AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
            }
            assertEquals(demand, ShadowToast.getTextOfLatestToast());

            login.passwordInput.setText(DiskServer.SEED_PASSWORD);
            login.loginButton.performClick();
            // The dialog is read straight after the click, with no wait, so it must be shown
            // synchronously.
            BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
            ImageView image = dialog.findViewById(R.id.verify_code_bmp);
            // Each wait needs both a bitmap in the image and the matching log count, so the second
            // wait passes only once the retried image has been drawn.
            AppRun.until(() -> image.getDrawable() instanceof BitmapDrawable && captchas(app).size() == 1);
            dialog.findViewById(R.id.verify_code_retry).performClick();
            AppRun.until(() -> image.getDrawable() instanceof BitmapDrawable && captchas(app).size() == 2);

            List<String> shown = captchas(app);
            // Index 1 is the code drawn for the retry, which is the image now shown. For a line
            // "CAPTCHA k3m9", the text after the last space, "k3m9", is typed.
            String line = shown.get(1);
            ((EditText) dialog.findViewById(R.id.verify_code_input)).setText(line.substring(line.lastIndexOf(' ') + 1));
            dialog.getButton().performClick();
            assertEquals(MyNetDiskListActivity.class, app.next().getClass());
        }
    }

    /** The codes the server drew, as its log tells them (the person reading the image). */
    private static List<String> captchas(AppRun app) {
        return app.server.calls().stream().filter(c -> c.startsWith("CAPTCHA ")).toList();
    }
}
