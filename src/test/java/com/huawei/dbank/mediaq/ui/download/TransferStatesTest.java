/*
 * Drives the download screen through its four row states against the stub disk server. Five
 * zero-filled 400,000-byte files are written into the seed account's Documents folder, and
 * readme.txt is downloaded to completion. The server is then throttled, gone.txt is deleted on the
 * server, and downloads of gone.txt and the four .bin files are queued. The transfer manager's
 * list is polled until a failed row, a downloading row with its percentage and a waiting row all
 * show at once. The finished readme.txt row is then checked for its name and its day.
 */
package com.huawei.dbank.mediaq.ui.download;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.disk.DiskServer;

/**
 * The transfer manager shows each task's state: done (today, size), downloading with its
 * percentage, waiting (three run at once) and failed (the file is gone from the disk).
 */
@RunWith(RobolectricTestRunner.class)
public class TransferStatesTest {

    @Test
    public void transferManagerShowsEachState() throws Exception {
        try (AppRun app = new AppRun()) {
            File documents = new File(app.server.disk(DiskServer.SEED_ACCOUNT), "Netdisk/Documents");
            for (String name : new String[] {"a.bin", "b.bin", "c.bin", "d.bin", "gone.txt"}) {
                Files.write(new File(documents, name).toPath(), new byte[400_000]);
            }
            MyNetDiskListActivity list = app.logInTo("Netdisk", "Documents");
            AppRun.fileMenu(list, "readme.txt", R.id.download);
            // readme.txt must be finished before the throttle starts, so that it is the one row in
            // the done state; throttling earlier would slow it down as well.
            AppRun.until(() -> new File(app.downloads, "readme.txt").length() > 0);
            app.server.throttle(20_000);
            // The list was loaded while gone.txt still existed, so its row can still be picked
            // from the menu, but the server no longer has the file and that task fails.
            new File(documents, "gone.txt").delete();
            AppRun.fileMenu(list, "gone.txt", R.id.download);
            for (String name : new String[] {"a.bin", "b.bin", "c.bin", "d.bin"}) {
                AppRun.fileMenu(list, name, R.id.download);
            }

            DownloadManagerActivity transfers = AppRun.transfers(list);
            ListView rows = transfers.findViewById(R.id.download_record_list);
            String waiting = transfers.getString(R.string.download_status_waiting);
            String downloading = transfers.getString(R.string.download_status_downloading) + " \\d+%";
            // The states shift as transfers progress, so all three conditions are polled together.
            // The pattern accepts any of the four .bin names, so a row such as "c.bin <downloading
            // text> 37%" satisfies the second condition.
            AppRun.until(() -> statuses(rows).contains("gone.txt " + transfers.getString(R.string.download_status_fail))
                    && statuses(rows).stream().anyMatch(s -> s.matches("[abcd].bin " + downloading))
                    && statuses(rows).stream().anyMatch(s -> s.matches("[abcd].bin " + waiting)));
            // The finished readme.txt is expected at index 5, after the five tasks queued later.
            assertEquals("readme.txt", text(rows, 5, R.id.file_name_txt));
            assertEquals(transfers.getString(R.string.today), text(rows, 5, R.id.download_time_txt));
        }
    }

    /** Each row's name and status text, with its percentage when it shows one. */
    private static List<String> statuses(ListView rows) {
        List<String> all = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Passing null as convertView builds a fresh row from the adapter on each call, so the
            // percent view's visibility reflects that task's current binding.
            View percent = rows.getAdapter().getView(i, null, rows).findViewById(R.id.download_progress_txt);
            // A hidden percent view adds nothing, so a waiting row reads just "name status" and
            // fails the downloading pattern.
            all.add(text(rows, i, R.id.file_name_txt) + " " + text(rows, i, R.id.download_status_txt)
                    + (percent.getVisibility() == View.VISIBLE ? " " + ((TextView) percent).getText() : ""));
        }
        return all;
    }

    private static String text(ListView rows, int row, int id) {
        // This also builds a fresh row per call, so reading several fields of one row costs one
        // getView each.
        return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(id)).getText().toString();
    }
}
