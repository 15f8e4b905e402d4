/*
 * Netdisk browsing screen that fills in the hooks of DirectoryListActivity. Some operations go to
 * the server as requests whose replies come back on the shared uiHandler: delete, and rename sent
 * as a move. Others change the local FileItemDao cache directly: creating, deleting and renaming
 * entries. Opening an item prefers a verified copy in AppConfig.downloadDir over fetching it from
 * the server. A long press switches to NetdiskSelectFilesActivity, and
 * ApiRequestLegacyTask.applyHeaders runs on both pause and destroy.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.dbank.base.service.connection.ApiRequestLegacyTask;
import com.huawei.dbank.base.service.connection.ImageDownloadTask;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.receiver.ActionRegistry;
import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.filecache.FileItemDao;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.request.DeleteFileRequest;
import com.huawei.dbank.mediaq.request.FileOperationRequest;
import com.huawei.dbank.mediaq.ui.directorylist.DirectoryListActivity;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyNetDiskListActivity extends DirectoryListActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private SpannableStringBuilder textBuffer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(1);
        this.textBuffer = new SpannableStringBuilder();
        Selection.setSelection(this.textBuffer, 0);
        // The match is exact, trailing separator included; for any other defaultPath, rootPath
        // keeps whatever the superclass set.
        if (this.defaultPath.equals("/Netdisk/")) {
            this.rootPath = "/Netdisk/";
        }
        // A long press opens the remote file picker.
        this.listView.setOnItemLongClickListener(this);
        Log.i("netdisk_dev", "mynetdisk oncreat");
        ActionRegistry.getInstance().performAll();
        checkForUpdate();
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The pressed position is ignored, so the picker opens the same way for every row.
        // Returning true consumes the long press, so no ordinary click follows it.
        launchActivity(NetdiskSelectFilesActivity.class, (Bundle) null, true, 31, false);
        return true;
    }

    @Override
    protected final void submitPathRequest(String path) {
        FileItemDao.getInstance();
        Handler handler = this.uiHandler;
        // The given path is sent as the files of a delete request. The reply reaches uiHandler
        // tagged with id 1106; applyRename uses 1107.
        DeleteFileRequest request = new DeleteFileRequest("https://api.netdisk.example/rest.php");
        request.setRequestId(1106);
        request.setHandler(handler);
        request.setFiles(path);
        request.execute();
        showDeleteWaiting();
    }

    @Override
    protected final void openItem(MediaItem item) {
        boolean isDownloaded = true;
        // The name is appended with no checks. For example, a download folder "/sdcard/dl" and a
        // name "a.mp3" give "/sdcard/dl/a.mp3", while a name holding ".." could point outside that
        // folder.
        String localPath = AppConfig.downloadDir + "/" + item.name;
        File file = new File(localPath);
        // a local copy counts only if it lies in the download folder and its checksum matches the item's
        if (!isWithinFolder(new File(AppConfig.downloadDir + "/"), file)
                || !FileUtils.exists(file) || !FileUtils.computeMd5(file).equals(item.md5)) {
            isDownloaded = false;
        }
        // Only a verified local copy is opened: images go to the picture viewer and other files to
        // openFileByPath. Any other case opens the item from the server.
        if (isDownloaded) {
            if (MediaUtil.isImageFile(item.name)) {
                // showPicture takes no path; it reads dataModel rather than the item passed in
                // here.
                showPicture();
                return;
            } else {
                openFileByPath(localPath);
                return;
            }
        }
        openFile(item);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is added to
     * the base so that "/dl2/x" is not taken as inside "/dl". An IOException returns false, so
     * openItem then opens the item from the server.
     */
    private static boolean isWithinFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected final void showPicture() {
        Intent intent = new Intent(this, SinglePictureViewActivity.class);
        intent.putExtra("cur_pic_name", this.dataModel.path);
        intent.putExtra("cur_pic_path", this.dataModel.parentPath);
        startActivity(intent);
    }

    @Override
    protected final void deleteItem(MediaItem mediaItem) {
        FileItemDao.getInstance().deleteItem(mediaItem);
    }

    @Override
    protected final MediaItem createItem() {
        // The new entry takes the trimmed text of the input field as its name and is placed under
        // the current rootPath.
        return FileItemDao.getInstance().createFileItem(this.inputEditText.getText().toString().trim(), this.rootPath);
    }

    @Override
    protected final void applyRename() {
        FileItemDao.getInstance();
        String trimmedName = this.newFileName.trim();
        ArrayList items = this.items;
        boolean nameTaken = false;
        // A null or empty list leaves nameTaken false, so the rename request is sent.
        if (items != null && !items.isEmpty()) {
            // kindCode -1 marks the parent-folder entry, which does not count
            for (Object entry : items) {
                MediaItem item = (MediaItem) entry;
                // The match is exact and case-sensitive against the trimmed new name.
                if (item.name.equals(trimmedName) && item.kindCode != -1) {
                    nameTaken = true;
                    break;
                }
            }
        }
        if (nameTaken) {
            // On a clash, only a toast is shown on AppConfig.currentActivity and no request is
            // sent.
            DialogHelper.showToast(AppConfig.currentActivity, R.string.download_rename_error, 0);
            return;
        } else {
            FileItemDao.getInstance();
            String newName = this.newFileName;
            Handler handler = this.uiHandler;
            MediaItem dataModel = this.dataModel;
            FileOperationRequest request = new FileOperationRequest(handler, "https://api.netdisk.example/rest.php",
                    "nsp.vfs.movefile");
            // The source is a JSON array holding the single path of the item being renamed.
            request.setFiles(new JsonArray().add(dataModel.path).toString());
            request.setRequestId(1107);
            // The destination is plain concatenation with no separator added, so parentPath must
            // end in "/". For example, "/docs/" and "b.txt" give "/docs/b.txt".
            request.setPath(dataModel.parentPath + newName);
            request.setHandler(handler);
            request.execute();
            showRenameWaiting();
            return;
        }
    }

    @Override
    protected final void renameItem(String str) {
        // Only the cached entry for dataModel is renamed here; the server is not contacted.
        FileItemDao.getInstance().renameItem(this.dataModel, str);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiRequestLegacyTask.applyHeaders();
        ImageDownloadTask.executeAll();
        TextKeyListener.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        ApiRequestLegacyTask.applyHeaders();
    }
}
