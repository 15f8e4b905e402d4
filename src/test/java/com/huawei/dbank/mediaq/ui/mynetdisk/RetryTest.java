package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.huawei.dbank.mediaq.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A picture that fails to load shows the retry button; once the server has it again, retry loads it. */
@RunWith(RobolectricTestRunner.class)
public class RetryTest {

    @Test
    public void aFailedPictureLoadsOnRetry() throws Exception {
        ViewerRun app = new ViewerRun().inPhotos();
        try {
            // downloaded, then gone from the server
            File local = new File(app.downloads, "city.png");
            Files.move(app.picture("city.png").toPath(), local.toPath());
            SinglePictureViewActivity viewer = app.open("city.png");
            View fail = viewer.findViewById(R.id.netdisk_pics_fail_panel);
            ViewerRun.until(() -> viewer.gallery.getSelectedView() != null
                    && viewer.gallery.getSelectedView().findViewById(R.id.netdisk_pics_fail_panel).isShown());
            assertEquals("2 / 3", viewer.positionText.getText().toString());

            Files.copy(local.toPath(), app.picture("city.png").toPath());
            viewer.gallery.getSelectedView().findViewById(R.id.reload_pic_btn).performClick();
            ViewerRun.shown(viewer);
        } finally {
            app.stop();
        }
    }
}
