/*
 * Tests the net disk file list screen. Each test gets a fresh AppRun that logs in against the stub
 * server, and disk, the seed account's folder, is read and written directly to change what the
 * server lists. Rows are compared with that folder's own listing, sorted the way the list sorts
 * it. Helpers log in, open a folder, pick a file menu entry or answer the latest dialog. The tests
 * cover browsing, refreshing, thumbnails, rename, delete, name clashes, new folders, exiting,
 * opening a local copy and the remote picker.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import static com.huawei.dbank.mediaq.ui.AppRun.tap;
import static com.huawei.dbank.mediaq.ui.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.util.PhotoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.disk.DiskServer;

/** The file list screen, from the app's start, logged in, against DiskServer. */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    /**
     * A new instance is made before each test and closed after it, so no server or app state
     * carries over between tests.
     */
    private AppRun app;
    /**
     * The server's files for the seed account; writing a file here makes it appear at the next
     * listing.
     */
    private File disk;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        disk = app.server.disk(DiskServer.SEED_ACCOUNT);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Logs in; the file list once it shows the top folders. */
    private MyNetDiskListActivity start() throws Exception {
        MyNetDiskListActivity list = app.logIn();
        // Seeing "Netdisk" means the top-level listing has arrived.
        until(() -> names(list).contains("Netdisk"));
        return list;
    }

    /** Logs in and opens Netdisk and this folder of it: the list once it shows the folder's files. */
    private MyNetDiskListActivity in(String folder) throws Exception {
        MyNetDiskListActivity list = start();
        tap(list, "Netdisk");
        tap(list, folder);
        // equals needs both the contents and the order to match, so a list that is still loading
        // or is sorted differently keeps the wait going.
        until(() -> names(list).equals(serverNames("Netdisk/" + folder)));
        return list;
    }

    /** The names on the list's rows, the row that goes up left out. */
    private static List<String> names(MyNetDiskListActivity list) {
        ListView view = list.findViewById(R.id.pcdirectory_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < view.getCount(); i++) {
            Object o = view.getItemAtPosition(i);
            // Rows whose item is not a MediaItem, such as header or footer views, are skipped as
            // well.
            if (o instanceof MediaItem && ((MediaItem) o).kindCode != -1) {
                names.add(((MediaItem) o).name);
            }
        }
        return names;
    }

    /** The names in a folder of the server's disk, in the list's order (folders first). */
    private List<String> serverNames(String folder) {
        // The folder must exist, because listFiles returns null otherwise and the sort then
        // throws.
        File[] files = new File(disk, folder).listFiles();
        // Folders sort before files, and names compare ignoring case. For example, a folder sorts
        // ahead of "list.csv", which sorts ahead of "readme.txt".
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        List<String> names = new ArrayList<String>();
        for (File f : files) {
            names.add(f.getName());
        }
        return names;
    }

    @Test
    public void browseFoldersAndGoBack() throws Exception {
        MyNetDiskListActivity list = start();
        assertEquals(Arrays.asList("Netdisk", "Syncbox", "app"), names(list));

        tap(list, "Netdisk");
        until(() -> names(list).equals(serverNames("Netdisk")));
        // a folder row: its icon, name and item count
        View row = ((ListView) list.findViewById(R.id.pcdirectory_list)).getChildAt(2);
        assertEquals("Documents", ((TextView) row.findViewById(R.id.netdisk_file_name)).getText().toString());
        // Documents holds exactly two entries, readme.txt and list.csv, as the delete test below
        // also relies on.
        assertEquals(" (2)", ((TextView) row.findViewById(R.id.netdisk_dir_count)).getText().toString());
        assertTrue(((PhotoView) row.findViewById(R.id.netdisk_file_type)).getDrawable() instanceof BitmapDrawable);
        tap(list, "Photos");
        until(() -> names(list).equals(serverNames("Netdisk/Photos")));
        // The footer counts Photos' contents: no folders and three files.
        assertEquals("0个文件夹，3个文件", ((TextView) list.findViewById(R.id.listview_footer_desc)).getText().toString());

        tap(list, "..");
        until(() -> names(list).equals(serverNames("Netdisk")));
        tap(list, "Documents");
        until(() -> names(list).equals(serverNames("Netdisk/Documents")));
        // Back steps up one folder rather than leaving the screen.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> names(list).equals(serverNames("Netdisk")));
    }

    @Test
    public void refreshAndPullShowFilesAddedOnTheServer() throws Exception {
        MyNetDiskListActivity list = in("Documents");

        Files.write(new File(disk, "Netdisk/Documents/added.txt").toPath(), "new".getBytes());
        list.findViewById(R.id.tab_reflash).performClick();
        until(() -> names(list).contains("added.txt"));

        Files.write(new File(disk, "Netdisk/Documents/pulled.txt").toPath(), "new".getBytes());
        ListView view = list.findViewById(R.id.pcdirectory_list);
        // All events share the time t. The drag runs from y 100 to 600, with 25 moves in steps of
        // 20, idling the main looper after each move so the list handles it before the next.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 600; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // Comparing with the full server listing needs both added.txt and pulled.txt to be
        // present.
        until(() -> names(list).equals(serverNames("Netdisk/Documents")));
    }

    @Test
    public void pictureRowsGetThumbnails() throws Exception {
        MyNetDiskListActivity list = in("Photos");
        ListView view = list.findViewById(R.id.pcdirectory_list);
        // Thumbnails load asynchronously and row views are reused, so each poll scans the visible
        // rows for the icon tagged with beach.jpg's path.
        until(() -> {
            for (int i = 0; i < view.getChildCount(); i++) {
                PhotoView icon = view.getChildAt(i).findViewById(R.id.netdisk_file_type);
                if (icon != null && icon.tag.equals("/Netdisk/Photos/beach.jpg")) {
                    // the server scales the 640x480 picture to fit 66x66
                    Drawable d = icon.getDrawable();
                    // Fitting 640x480 into 66x66 gives a width of 66 and a height of 480 × 66 /
                    // 640 = 49.5, which shows as 50.
                    return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 66
                            && ((BitmapDrawable) d).getBitmap().getHeight() == 50;
                }
            }
            return false;
        });
        assertTrue(app.server.calls().toString(), app.server.calls().stream().anyMatch(c -> c.contains("nsp.vfs.fpe.image.resize")));
    }

    /** Taps a file and picks an entry of its menu (open, download, rename, delete). */
    private static void fileMenu(MyNetDiskListActivity list, String name, int entry) throws Exception {
        AppRun.fileMenu(list, name, entry);
        // Settling lets the chosen entry's dialog or action complete before the caller goes on.
        AppRun.settle();
    }

    /** Types into the latest dialog's field and presses its OK. */
    private static void answer(String text) throws Exception {
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.download_menu_rename)).setText(text);
        dialog.getButton().performClick();
    }

    @Test
    public void renameAndDeleteChangeTheServerAndTheList() throws Exception {
        MyNetDiskListActivity list = in("Documents");

        fileMenu(list, "readme.txt", R.id.rename);
        // Only the base name is typed; the check below expects the .txt extension to be kept,
        // giving notes.txt.
        answer("notes");
        until(() -> new File(disk, "Netdisk/Documents/notes.txt").isFile());
        until(() -> names(list).equals(serverNames("Netdisk/Documents")));
        assertFalse(new File(disk, "Netdisk/Documents/readme.txt").exists());

        fileMenu(list, "list.csv", R.id.delete);
        ((BaseDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        until(() -> !new File(disk, "Netdisk/Documents/list.csv").exists());
        // After the rename and the delete, notes.txt is all that remains of Documents' two files.
        until(() -> names(list).equals(Arrays.asList("notes.txt")));
    }

    @Test
    public void renameToATakenNameShowsTheClash() throws Exception {
        MyNetDiskListActivity list = in("Photos");

        fileMenu(list, "beach.jpg", R.id.rename);
        answer("garden");
        // This is checked without a wait, so the clash with the listed garden file must be
        // reported before any server call.
        assertEquals(list.getString(R.string.download_rename_error), ShadowToast.getTextOfLatestToast());

        // a name taken on the server only: its errCode tells
        Files.write(new File(disk, "Netdisk/Photos/taken.jpg").toPath(), "x".getBytes());
        fileMenu(list, "beach.jpg", R.id.rename);
        answer("taken");
        until(() -> list.getString(R.string.dest_same_file).equals(ShadowToast.getTextOfLatestToast()));
        // A refused rename must leave the original file in place.
        assertTrue(new File(disk, "Netdisk/Photos/beach.jpg").isFile());
    }

    @Test
    public void newFolderAppearsOnBothSides() throws Exception {
        MyNetDiskListActivity list = start();
        tap(list, "Netdisk");
        until(() -> names(list).equals(serverNames("Netdisk")));

        list.findViewById(R.id.tab_new_folder).performClick();
        answer("Reports");
        until(() -> new File(disk, "Netdisk/Reports").isDirectory());
        until(() -> names(list).contains("Reports"));
        tap(list, "Reports");
        // rootPath keeps its trailing slash, and an empty folder must show the empty-state view as
        // well as having no rows.
        until(() -> list.rootPath.equals("/Netdisk/Reports/") && names(list).isEmpty()
                && list.findViewById(R.id.pcdirectory_isempty).getVisibility() == View.VISIBLE);

        // a folder made inside the empty one
        list.findViewById(R.id.tab_new_folder).performClick();
        answer("Q1");
        until(() -> new File(disk, "Netdisk/Reports/Q1").isDirectory());
        until(() -> names(list).equals(Arrays.asList("Q1")));
    }

    @Test
    public void backAtTheTopOrQuitAsksThenExits() throws Exception {
        MyNetDiskListActivity list = start();
        tap(list, "Netdisk");
        AppRun.settle();
        // Back from here must bring up the exit dialog, identified by its close_sure_check view.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.close_sure_check));
        exit.dismiss();

        // After dismissing it, the quit menu item must show the same dialog object again;
        // confirming it finishes the list.
        shadowOf(list).clickMenuItem(Menu.FIRST + 2);
        assertTrue(exit.isShowing());
        ((BaseDialog) exit).getButton().performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void openADownloadedFileOpensItLocally() throws Exception {
        MyNetDiskListActivity list = in("Documents");
        // A copy in the download directory makes the file count as downloaded, so Open starts a
        // viewer on the local copy.
        File local = new File(AppConfig.downloadDir, "readme.txt");
        local.getParentFile().mkdirs();
        Files.copy(new File(disk, "Netdisk/Documents/readme.txt").toPath(), local.toPath());

        fileMenu(list, "readme.txt", R.id.open);
        // The intent must carry ACTION_VIEW, the MIME type text/plain for .txt, and the local
        // file's path.
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals(local.getPath(), view.getData().getPath());
    }

    /** Taps the picker's row with this name. */
    private static void pick(NetdiskSelectFilesActivity picker, String name) throws Exception {
        ListView rows = picker.findViewById(R.id.select_fiels_listview);
        // Picker rows load asynchronously, so the loop polls and clicks the first matching row
        // that is not the up row, using its position as the id.
        until(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                MediaItem item = (MediaItem) rows.getItemAtPosition(i);
                if (item.kindCode != -1 && item.name.equals(name)) {
                    rows.performItemClick(rows, i, i);
                    return true;
                }
            }
            return false;
        });
        AppRun.settle();
    }

    @Test
    public void remotePickerReturnsTheChosenFiles() throws Exception {
        MyNetDiskListActivity list = start();
        ListView view = list.findViewById(R.id.pcdirectory_list);
        // A long press on the row at position 1 must start the picker for a result.
        view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(1), 1, 1);
        Intent start = shadowOf(list).getNextStartedActivityForResult().intent;
        // Robolectric only records the started intent, so the picker is built from it here.
        NetdiskSelectFilesActivity picker = Robolectric.buildActivity(NetdiskSelectFilesActivity.class, start).setup().get();
        pick(picker, "Netdisk");
        pick(picker, "Photos");
        Button all = picker.findViewById(R.id.selectall_btn);
        // One click selects everything and relabels the button; the second click clears the
        // selection again, so only the two picks below remain.
        all.performClick();
        assertEquals(picker.getString(R.string.album_select_all_no), all.getText().toString());
        all.performClick();
        pick(picker, "beach.jpg");
        pick(picker, "city.png");
        picker.findViewById(R.id.select_fiels_ok_text).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        // The selected paths come back joined by commas, in the order they were picked.
        assertEquals("/Netdisk/Photos/beach.jpg,/Netdisk/Photos/city.png", result.getStringExtra("selected"));
        // Feeding the result back must make the list open the folder that holds the chosen files.
        shadowOf(list).receiveResult(start, shadowOf(picker).getResultCode(), result);
        until(() -> list.rootPath.equals("/Netdisk/Photos/") && names(list).equals(serverNames("Netdisk/Photos")));
    }
}
