package com.huawei.dbank.mediaq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.hwid.api.common.DummyActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a one-tap login, the next start logs in by itself with the account app's token. */
@RunWith(RobolectricTestRunner.class)
public class AccountAutoLoginTest {

    @Test
    public void restartLogsInWithTheAccountAppToken() throws Exception {
        try (AppRun app = new AppRun()) {
            assertEquals(MyNetDiskListActivity.class, app.logInWithAccountApp("alice@example.com", "secret1").getClass());

            int before = app.server.calls().size();
            assertEquals(DummyActivity.class, app.restart().getClass());
            assertEquals(MyNetDiskListActivity.class, app.next().getClass());
            List<String> after = app.server.calls().subList(before, app.server.calls().size());
            assertTrue(after.toString(), after.contains("POST /serviceTokenAuth.php 200"));
            // the old session's logout, sent alongside, leaves the new session to the file list
            AppRun.until(() -> app.server.calls().stream().skip(before).anyMatch(c -> c.contains("lsdir")));
            after = app.server.calls().subList(before, app.server.calls().size());
            assertTrue(after.toString(), after.contains("POST /rest.php nsp.vfs.lsdir 200"));
        }
    }
}
