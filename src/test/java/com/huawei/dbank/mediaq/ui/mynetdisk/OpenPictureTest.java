/*
 * Opens the viewer on city.png and checks at once, without running any further frames, that the
 * counter and the title show it as picture 2 of 3.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import com.huawei.dbank.mediaq.ui.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening the second of three pictures shows it full screen with "2 / 3". */
@RunWith(RobolectricTestRunner.class)
public class OpenPictureTest {

    @Test
    public void theSecondOfThreeShowsWithItsCounter() throws Exception {
        try (AppRun app = new AppRun()) {
            SinglePictureViewActivity viewer = app.view("city.png");
            assertEquals("2 / 3", viewer.positionText.getText().toString());
            assertEquals("city.png", viewer.titleText.getText().toString());
        }
    }
}
