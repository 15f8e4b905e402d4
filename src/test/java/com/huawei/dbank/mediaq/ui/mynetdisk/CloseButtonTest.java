package com.huawei.dbank.mediaq.ui.mynetdisk;

import static org.junit.Assert.assertTrue;

import com.huawei.dbank.mediaq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The close button on the title bar leaves the viewer. */
@RunWith(RobolectricTestRunner.class)
public class CloseButtonTest {

    @Test
    public void theCloseButtonLeaves() throws Exception {
        ViewerRun app = new ViewerRun();
        try {
            SinglePictureViewActivity viewer = app.inPhotos().open("city.png");
            ViewerRun.shown(viewer);
            viewer.findViewById(R.id.net_pics_leave_btn).performClick();
            assertTrue(viewer.isFinishing());
        } finally {
            app.stop();
        }
    }
}
