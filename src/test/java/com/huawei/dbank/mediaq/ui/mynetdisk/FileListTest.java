package com.huawei.dbank.mediaq.ui.mynetdisk;

import static com.huawei.dbank.mediaq.ui.mynetdisk.NetDisk.names;
import static com.huawei.dbank.mediaq.ui.mynetdisk.NetDisk.tap;
import static com.huawei.dbank.mediaq.ui.mynetdisk.NetDisk.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The file list screen, from the app's start, logged in, against DiskServer. */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    private NetDisk net;

    @Before
    public void setUp() throws Exception {
        net = new NetDisk();
    }

    @After
    public void tearDown() {
        net.stop();
    }

    @Test
    public void browseFoldersAndGoBack() throws Exception {
        MyNetDiskListActivity list = net.start();
        assertEquals(Arrays.asList("Netdisk", "Syncbox", "app"), names(list));

        tap(list, "Netdisk");
        waitFor(() -> names(list).equals(net.serverNames("Netdisk")));
        tap(list, "Photos");
        waitFor(() -> names(list).equals(net.serverNames("Netdisk/Photos")));
        assertEquals("0个文件夹，3个文件", ((TextView) list.findViewById(R.id.listview_footer_desc)).getText().toString());

        tap(list, "..");
        waitFor(() -> names(list).equals(net.serverNames("Netdisk")));
        tap(list, "Documents");
        waitFor(() -> names(list).equals(net.serverNames("Netdisk/Documents")));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> names(list).equals(net.serverNames("Netdisk")));
    }
}
