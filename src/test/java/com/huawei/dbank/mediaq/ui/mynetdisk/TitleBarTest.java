/*
 * Taps the middle of the viewer twice, one down/up pair at a time. After each tap it runs frames
 * until the title panel has flipped between VISIBLE and GONE.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.dbank.mediaq.ui.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A single tap on the picture hides the title bar; the next one shows it again. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void aSingleTapTogglesTheTitleBar() throws Exception {
        try (AppRun app = new AppRun()) {
            SinglePictureViewActivity viewer = app.view("city.png");
            assertEquals(View.VISIBLE, viewer.titlePanel.getVisibility());
            // Down and up land at the same point, 160,240, with no move between them, so the
            // gesture reads as a tap rather than a drag.
            AppRun.touch(viewer, 0, MotionEvent.ACTION_DOWN, 160, 240);
            AppRun.touch(viewer, 50, MotionEvent.ACTION_UP, 160, 240);
            AppRun.frames(() -> viewer.titlePanel.getVisibility() == View.GONE);
            AppRun.touch(viewer, 0, MotionEvent.ACTION_DOWN, 160, 240);
            AppRun.touch(viewer, 50, MotionEvent.ACTION_UP, 160, 240);
            AppRun.frames(() -> viewer.titlePanel.getVisibility() == View.VISIBLE);
            // The taps must not change the picture, so the counter still reads "2 / 3".
            assertEquals("2 / 3", viewer.positionText.getText().toString());
        }
    }
}
