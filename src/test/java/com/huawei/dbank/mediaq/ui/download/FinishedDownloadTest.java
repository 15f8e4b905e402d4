/*
 * Takes a finished download through the transfer manager's row menu in order: Open, Details,
 * Delete, then Back. The txt MIME mapping is registered first so Open can resolve "text/plain",
 * and the wait on the row's time area marks the download as finished. Delete must empty the list
 * while the saved file stays on disk.
 */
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
import com.huawei.dbank.mediaq.ui.AppRun;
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
        try (AppRun app = new AppRun()) {
            // The shadowed MimeTypeMap starts with no extensions, so the txt mapping is added
            // before the app looks it up.
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
            MyNetDiskListActivity list = app.logInTo("Netdisk", "Documents");
            AppRun.fileMenu(list, "readme.txt", R.id.download);
            File saved = new File(app.downloads, "readme.txt");
            DownloadManagerActivity transfers = AppRun.transfers(list);
            ListView rows = transfers.findViewById(R.id.download_record_list);
            AppRun.until(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.download_time_layout).getVisibility() == View.VISIBLE);

            AppRun.rowMenu(rows, 0, R.id.open);
            // The started ACTION_VIEW intent must carry the mapped type and point at the saved
            // file.
            Intent view = AppRun.started(Intent.ACTION_VIEW);
            assertEquals("text/plain", view.getType());
            assertEquals(saved.getPath(), view.getData().getPath());

            AppRun.rowMenu(rows, 0, R.id.details);
            String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
            // The message must hold the remote folder as a line ending in "/Documents" and end
            // with the local download folder path; it also serves as the assertion text, so a
            // failure shows it.
            assertTrue(details, details.contains("/Documents\n") && details.endsWith(app.downloads.getPath()));

            AppRun.rowMenu(rows, 0, R.id.delete);
            // The count is checked right away, without until.
            assertEquals(0, rows.getAdapter().getCount());
            assertTrue(saved.exists());

            transfers.findViewById(R.id.back_imgview).performClick();
            // Back must start the file list activity, matched by class name.
            assertEquals(MyNetDiskListActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
