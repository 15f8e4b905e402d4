/*
 * Opens city.png in the picture viewer and drives it with the D-pad. Each press sends a key down
 * and a key up, waits until the counter text is the expected one and the selected picture rests at
 * left 0, and then asserts the counter. The viewer must reach 3 / 3 and stay there, toasting at
 * the end. It must then step left to 1 / 3 on beach.jpg and stay there, toasting again.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.huawei.dbank.mediaq.ui.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The D-pad moves one picture a press; past the last and the first it says so. */
@RunWith(RobolectricTestRunner.class)
public class DpadTest {

    @Test
    public void theDpadMovesAndTellsTheEnds() throws Exception {
        try (AppRun app = new AppRun()) {
            SinglePictureViewActivity viewer = app.view("city.png");
            press(viewer, KeyEvent.KEYCODE_DPAD_RIGHT, "3 / 3");
            // A second right press at 3 / 3 must leave the counter unchanged and show the end
            // toast.
            press(viewer, KeyEvent.KEYCODE_DPAD_RIGHT, "3 / 3");
            assertEquals("最后一张", ShadowToast.getTextOfLatestToast());
            press(viewer, KeyEvent.KEYCODE_DPAD_LEFT, "2 / 3");
            press(viewer, KeyEvent.KEYCODE_DPAD_LEFT, "1 / 3");
            assertEquals("beach.jpg", viewer.titleText.getText().toString());
            press(viewer, KeyEvent.KEYCODE_DPAD_LEFT, "1 / 3");
            assertEquals("第一张", ShadowToast.getTextOfLatestToast());
        }
    }

    private static void press(SinglePictureViewActivity viewer, int key, String counter) throws Exception {
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        // The first wait covers the counter update, and the second waits for the gallery's scroll
        // to come to rest with the new picture at left 0, so the next press starts from a still
        // view.
        AppRun.frames(() -> counter.equals(viewer.positionText.getText().toString()));
        AppRun.frames(() -> viewer.gallery.getSelectedView() != null && viewer.gallery.getSelectedView().getLeft() == 0);
        // This assert repeats the check, so a counter that never matched fails here with both
        // texts shown.
        assertEquals(counter, viewer.positionText.getText().toString());
    }
}
