package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The D-pad moves one picture a press; past the last and the first it says so. */
@RunWith(RobolectricTestRunner.class)
public class DpadTest {

    @Test
    public void theDpadMovesAndTellsTheEnds() throws Exception {
        ViewerRun app = new ViewerRun();
        try {
            SinglePictureViewActivity viewer = app.inPhotos().open("city.png");
            ViewerRun.shown(viewer);
            press(viewer, KeyEvent.KEYCODE_DPAD_RIGHT, "3 / 3");
            press(viewer, KeyEvent.KEYCODE_DPAD_RIGHT, "3 / 3");
            assertEquals("最后一张", ShadowToast.getTextOfLatestToast());
            press(viewer, KeyEvent.KEYCODE_DPAD_LEFT, "2 / 3");
            press(viewer, KeyEvent.KEYCODE_DPAD_LEFT, "1 / 3");
            assertEquals("beach.jpg", viewer.titleText.getText().toString());
            press(viewer, KeyEvent.KEYCODE_DPAD_LEFT, "1 / 3");
            assertEquals("第一张", ShadowToast.getTextOfLatestToast());
        } finally {
            app.stop();
        }
    }

    private static void press(SinglePictureViewActivity viewer, int key, String counter) throws Exception {
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        ViewerRun.until(() -> counter.equals(viewer.positionText.getText().toString()));
        ViewerRun.until(() -> viewer.gallery.getSelectedView() != null && viewer.gallery.getSelectedView().getLeft() == 0);
        assertEquals(counter, viewer.positionText.getText().toString());
    }
}
