package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening the second of three pictures shows it full screen with "2 / 3". */
@RunWith(RobolectricTestRunner.class)
public class OpenPictureTest {

    @Test
    public void theSecondOfThreeShowsWithItsCounter() throws Exception {
        ViewerRun app = new ViewerRun();
        try {
            SinglePictureViewActivity viewer = app.inPhotos().open("city.png");
            ViewerRun.shown(viewer);
            assertEquals("2 / 3", viewer.positionText.getText().toString());
            assertEquals("city.png", viewer.titleText.getText().toString());
        } finally {
            app.stop();
        }
    }
}
