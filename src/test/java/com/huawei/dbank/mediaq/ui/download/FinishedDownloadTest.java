package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 22-23: in the transfer manager a finished download opens by its MIME type, shows its
 * details (remote and local folder) and is deleted as a task while its file stays; Back returns
 * to the file list.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishedDownloadTest {

    @Test
    public void finishedDownloadOpensShowsDetailsAndIsDeleted() throws Exception {
        DiskApp app = new DiskApp();
        try {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
            MyNetDiskListActivity list = app.login();
            DiskApp.tap(list, "Netdisk");
            DiskApp.tap(list, "Documents");
            DiskApp.fileMenu(list, "readme.txt", R.id.download);
            File saved = new File(app.downloads, "readme.txt");
            list.findViewById(R.id.tab_transfer_manager).performClick();
            DownloadManagerActivity transfers = (DownloadManagerActivity) DiskApp.next();
            ListView rows = transfers.findViewById(R.id.download_record_list);
            DiskApp.until(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.download_time_layout).getVisibility() == View.VISIBLE);

            rows.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("text/plain", view.getType());
            assertEquals(saved.getPath(), view.getData().getPath());

            rows.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.details).performClick();
            String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
            assertTrue(details, details.contains("/Documents\n") && details.endsWith(app.downloads.getPath()));

            rows.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
            assertEquals(0, rows.getAdapter().getCount());
            assertTrue(saved.exists());

            transfers.findViewById(R.id.back_imgview).performClick();
            assertEquals(MyNetDiskListActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            app.stop();
        }
    }
}
