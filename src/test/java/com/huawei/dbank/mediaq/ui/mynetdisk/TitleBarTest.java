package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A single tap on the picture hides the title bar; the next one shows it again. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void aSingleTapTogglesTheTitleBar() throws Exception {
        ViewerRun app = new ViewerRun();
        try {
            SinglePictureViewActivity viewer = app.inPhotos().open("city.png");
            ViewerRun.shown(viewer);
            assertEquals(View.VISIBLE, viewer.titlePanel.getVisibility());
            ViewerRun.touch(viewer, 0, MotionEvent.ACTION_DOWN, 160, 240);
            ViewerRun.touch(viewer, 50, MotionEvent.ACTION_UP, 160, 240);
            ViewerRun.until(() -> viewer.titlePanel.getVisibility() == View.GONE);
            ViewerRun.touch(viewer, 0, MotionEvent.ACTION_DOWN, 160, 240);
            ViewerRun.touch(viewer, 50, MotionEvent.ACTION_UP, 160, 240);
            ViewerRun.until(() -> viewer.titlePanel.getVisibility() == View.VISIBLE);
            assertEquals("2 / 3", viewer.positionText.getText().toString());
        } finally {
            app.stop();
        }
    }
}
