package com.huawei.dbank.mediaq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a login, the next start logs in by itself with the remembered account and opens the file list. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void restartLogsInByItself() throws Exception {
        try (AppRun app = new AppRun()) {
            assertEquals(MyNetDiskListActivity.class, app.logIn().getClass());

            int before = app.server.calls().size();
            assertEquals(MyNetDiskListActivity.class, app.restart().getClass());
            assertTrue(app.server.calls().toString(), app.server.calls().subList(before, app.server.calls().size())
                    .contains("POST /auth 200"));
        }
    }
}
