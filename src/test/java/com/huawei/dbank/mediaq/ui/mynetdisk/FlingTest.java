/*
 * Opens the viewer on city.png and drags one finger leftward across it. It then runs frames until
 * the counter reads "3 / 3", and checks that the title names garden.jpg, the picture that follows.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.huawei.dbank.mediaq.ui.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fling to the left on the second of three pictures shows the third. */
@RunWith(RobolectricTestRunner.class)
public class FlingTest {

    @Test
    public void aFlingShowsTheNextPicture() throws Exception {
        try (AppRun app = new AppRun()) {
            SinglePictureViewActivity viewer = app.view("city.png");
            // The finger goes down at x 250, moves left through 200 and 120, and lifts at 40, all
            // at y 300. The gallery must read this 210 px sweep as a fling to the next picture.
            AppRun.touch(viewer, 0, MotionEvent.ACTION_DOWN, 250, 300);
            AppRun.touch(viewer, 10, MotionEvent.ACTION_MOVE, 200, 300);
            AppRun.touch(viewer, 20, MotionEvent.ACTION_MOVE, 120, 300);
            AppRun.touch(viewer, 30, MotionEvent.ACTION_UP, 40, 300);
            AppRun.frames(() -> "3 / 3".equals(viewer.positionText.getText().toString()));
            assertEquals("garden.jpg", viewer.titleText.getText().toString());
            AppRun.shown(viewer);
        }
    }
}
