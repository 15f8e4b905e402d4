package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A picture that fails to load shows the retry button; once the server has it again, retry loads it. */
@RunWith(RobolectricTestRunner.class)
public class RetryTest {

    @Test
    public void aFailedPictureLoadsOnRetry() throws Exception {
        try (AppRun app = new AppRun()) {
            // a picture of its own: no preview left on the card by an earlier run has its MD5
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, new Random().nextInt());
            ImageIO.write(image, "png", app.picture("city.png"));
            MyNetDiskListActivity list = app.inPhotos();
            // downloaded, then gone from the server
            File local = new File(app.downloads, "city.png");
            Files.move(app.picture("city.png").toPath(), local.toPath());
            SinglePictureViewActivity viewer = app.open(list, "city.png");
            AppRun.frames(() -> viewer.gallery.getSelectedView() != null
                    && viewer.gallery.getSelectedView().findViewById(R.id.netdisk_pics_fail_panel).isShown());
            assertEquals("2 / 3", viewer.positionText.getText().toString());

            Files.copy(local.toPath(), app.picture("city.png").toPath());
            viewer.gallery.getSelectedView().findViewById(R.id.reload_pic_btn).performClick();
            AppRun.shown(viewer);
        }
    }
}
