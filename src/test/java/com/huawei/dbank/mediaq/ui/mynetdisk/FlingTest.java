package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fling to the left on the second of three pictures shows the third. */
@RunWith(RobolectricTestRunner.class)
public class FlingTest {

    @Test
    public void aFlingShowsTheNextPicture() throws Exception {
        ViewerRun app = new ViewerRun();
        try {
            SinglePictureViewActivity viewer = app.inPhotos().open("city.png");
            ViewerRun.shown(viewer);
            ViewerRun.touch(viewer, 0, MotionEvent.ACTION_DOWN, 250, 300);
            ViewerRun.touch(viewer, 10, MotionEvent.ACTION_MOVE, 200, 300);
            ViewerRun.touch(viewer, 20, MotionEvent.ACTION_MOVE, 120, 300);
            ViewerRun.touch(viewer, 30, MotionEvent.ACTION_UP, 40, 300);
            ViewerRun.until(() -> "3 / 3".equals(viewer.positionText.getText().toString()));
            assertEquals("garden.jpg", viewer.titleText.getText().toString());
            ViewerRun.shown(viewer);
        } finally {
            app.stop();
        }
    }
}
