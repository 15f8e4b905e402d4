/*
 * Checks the zoom gestures on the selected picture by reading the x scale of its ImageView matrix.
 * It records the fitted scale first. A double tap must then switch the view to MATRIX at scale 1,
 * and a second double tap must switch it back to FIT_CENTER. A two-finger pinch built by fingers,
 * whose spread grows from 100 px to 200 px, must leave the scale at twice the fitted value.
 * doubleTap and pause run the app afterwards so each gesture's effect is in place before it is
 * read.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A double tap shows the picture at its own size and the next one fits it again; a pinch scales it with the fingers. */
@RunWith(RobolectricTestRunner.class)
public class ZoomTest {

    @Test
    public void doubleTapAndPinchZoom() throws Exception {
        try (AppRun app = new AppRun()) {
            SinglePictureViewActivity viewer = app.view("city.png");
            // the pictures around it load in the background, and each load redraws the gallery's views
            AppRun.frames(() -> viewer.picList.stream().allMatch(p -> viewer.bitmapCache.get(((MediaItem) p).path) != null));
            // After every picture is cached, a further 300 ms of frames lets the redraws those
            // loads trigger finish. The ImageView fetched next is therefore taken after them.
            pause(300);
            ImageView picture = viewer.gallery.getSelectedView().findViewById(R.id.single_pic);
            // This is read while the view is still FIT_CENTER, and it is the baseline the pinch
            // result is compared with.
            float fit = scale(picture);
            doubleTap(viewer);
            assertEquals(ImageView.ScaleType.MATRIX, picture.getScaleType());
            assertEquals(1f, scale(picture), 0.01f);
            doubleTap(viewer);
            assertEquals(ImageView.ScaleType.FIT_CENTER, picture.getScaleType());

            long start = SystemClock.uptimeMillis();
            fingers(viewer, start, MotionEvent.ACTION_DOWN, 0);
            // Pointer index 1 goes down with the fingers at x 110 and 210, 100 px apart. The MOVE
            // spreads them to 60 and 260, 200 px apart, so a pinch that follows the fingers scales
            // by 200 / 100 = 2.
            fingers(viewer, start, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50);
            fingers(viewer, start, MotionEvent.ACTION_MOVE, 100);
            fingers(viewer, start, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
            fingers(viewer, start, MotionEvent.ACTION_UP, 100);
            pause(500);
            // Half a second of frames after the lift lets the pinch settle before the doubled
            // scale is compared.
            assertEquals(2 * fit, scale(picture), 0.01f);
        }
    }

    private static void doubleTap(SinglePictureViewActivity viewer) throws Exception {
        AppRun.touch(viewer, 0, MotionEvent.ACTION_DOWN, 160, 240);
        AppRun.touch(viewer, 40, MotionEvent.ACTION_UP, 160, 240);
        AppRun.touch(viewer, 120, MotionEvent.ACTION_DOWN, 160, 240);
        AppRun.touch(viewer, 160, MotionEvent.ACTION_UP, 160, 240);
        pause(500);
    }

    /** Runs the app for ms milliseconds. */
    private static void pause(int ms) throws Exception {
        long end = SystemClock.uptimeMillis() + ms;
        AppRun.frames(() -> SystemClock.uptimeMillis() > end);
    }

    private static float scale(ImageView picture) {
        float[] values = new float[9];
        // Only the horizontal scale entry of the 3x3 matrix is compared.
        picture.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers, spread apart by 2 * spread px around the middle. */
    private static void fingers(SinglePictureViewActivity viewer, long start, int action, float spread) {
        // DOWN and UP carry only pointer 0, at 160 - spread. Every other action carries both
        // pointers, pointer 0 left and pointer 1 right of x 160, all on y 240.
        int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 160 + (i == 0 ? -spread : spread);
            at[i].y = 240;
        }
        // All events share the down time start. The trailing values are meta state, button state,
        // x and y precision, device id, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        viewer.gallery.dispatchTouchEvent(event);
        // dispatchTouchEvent returns only after handling the event, so the event can go back to
        // the pool right away.
        event.recycle();
    }
}
