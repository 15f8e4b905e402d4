/*
 * Reloads the children of the activity's rootPath off the UI thread and then pushes them into the
 * list. The background step reads the children from FileItemDao and carries thumbnail and dirty
 * flags over from the current items unless a full reload is requested. It also counts folders and
 * files, and marks each file as downloaded when a matching file of the same size exists on disk.
 * onPostExecute applies the result only if rootPath still equals the path captured at the start.
 * It then updates the footer, the items, the header visibility and the scroll position, and either
 * reloads the directory or requests thumbnails.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;
import android.view.View;

import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadManager;
import com.huawei.dbank.mediaq.filecache.FileItemDao;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 刷新目录列表
 * 
 */
final class RefreshFileListTask extends
        AsyncTask<Boolean, String, Boolean> {
    final DirectoryListActivity activity;
    /**
     * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step has finished.
     */
    private ArrayList fileList;
    /**
     * Holds rootPath as it was when the work began, so onPostExecute can discard results for a
     * directory that is no longer shown.
     */
    String path;

    RefreshFileListTask(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(Boolean... refreshList) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        this.path = this.activity.rootPath;
        // Only the first argument is read, so execute needs at least one non-null Boolean; true
        // skips carrying flags over from the old list.
        Boolean reload = refreshList[0];

        this.fileList = FileItemDao.getInstance().listChildren(this.activity.rootPath);
        // Carry-over finds the new item through MediaItem equality in contains and indexOf, and
        // only ever sets a flag to true, never clears one.
        if (!reload && this.activity.items != null) {
            for (MediaItem item : (ArrayList<MediaItem>) this.activity.items) {
                if ((item.hasThumb) && (fileList.contains(item))) {
                    ((MediaItem) this.fileList.get(this.fileList.indexOf(item))).hasThumb = true;
                }

                if ((item.thumbLoaded) && (fileList.contains(item))) {

                    ((MediaItem) this.fileList.get(this.fileList.indexOf(item))).thumbLoaded = true;
                }

                if ((item.dirty) && (fileList.contains(item))) {

                    ((MediaItem) this.fileList.get(this.fileList.indexOf(item))).dirty = true;
                }
            }
        }

        // Counts restart at zero on each run; for example 3 folders, 5 files and one entry with
        // kindCode -1 give 3 and 5.
        this.activity.folderCount = 0;
        this.activity.fileCount = 0;

        for (MediaItem item : (ArrayList<MediaItem>) this.fileList) {
            if (item.kindCode == -1) {
                // kindCode 为 -1 的条目不计数
            } else if (item.isDirectory) {
                this.activity.folderCount += 1;
            } else {
                this.activity.fileCount += 1;
            }
        }

        FileItemDao.getInstance();
        final List<MediaItem> childList = this.fileList;
        // contains and indexOf use DownloadItem equality, so a probe holding only md5 and filePath
        // must match a completed task under that equality.
        final List<DownloadItem> downloadFinished = DownloadManager
                .getInstance().listCompletedTasks();
        for (MediaItem item : childList) {

            if (item != null && item.kindCode != -1) {
                if (!item.isDirectory) {
                    DownloadItem downItem = new DownloadItem();

                    downItem.fileMd5 = item.md5;
                    downItem.filePath = item.path;
                    if (downloadFinished.contains(downItem)) {
                        int index = downloadFinished.indexOf(downItem);
                        // A completed task with no savePath leaves thumbLoaded as it was,
                        // including any value carried over above.
                        if (downloadFinished.get(index).savePath != null) {
                            File file = new File(
                                    downloadFinished.get(index).savePath);
                            // The file counts as downloaded only if it exists and its length
                            // equals item.size; a 1000-byte item with a 999-byte file is marked
                            // not loaded.
                            if (file.exists()
                                    && file.length() == item.size) {
                                item.thumbLoaded = true;
                            } else {
                                item.thumbLoaded = false;
                            }
                        }
                    } else {
                        // Files without a completed task are looked up by name directly in
                        // AppConfig.downloadDir, with the same existence and size test.
                        String path = AppConfig.downloadDir
                                + File.separator + item.name;
                        File file = new File(path);
                        if (file.exists() && file.length() == item.size) {
                            item.thumbLoaded = true;
                        } else {
                            item.thumbLoaded = false;
                        }
                    }
                }
            }
        }

        // The reload flag passes through unchanged to onPostExecute as reloaded.
        return refreshList[0];
    }

    @Override
    protected final void onPostExecute(Boolean reloaded) {
        // If rootPath changed while loading, the whole result is dropped and the list stays as it
        // was.
        if (this.path.equals(this.activity.rootPath)) {
            super.onPostExecute(reloaded);
            if(this.activity.getAdapter() != null) {
                this.activity.getAdapter().setRefreshing(reloaded);
            }
            
            // Footer shows the folder count, then the file count; for example 3 and 5 give
            // "3个文件夹，5个文件".
            String statusText = this.activity.folderCount + "个文件夹，"
                    + this.activity.fileCount + "个文件";

            this.activity.setFooterText(statusText);
            if (this.activity.items == null) {
                this.activity.items = new ArrayList();
            }
            // An existing items instance is kept and only its contents are replaced.
            this.activity.items.clear();
            this.activity.items.addAll(this.fileList);
            this.activity.updateAdapter(this.activity.items);

            // The header is visible only when the list holds exactly one item and hidden
            // otherwise, including when the list is empty.
            if ((this.activity.items != null)
                    && (this.activity.items.size() == 1)) {
                if (this.activity.headerLayout != null) {
                     this.activity.headerLayout
                            .setVisibility(View.VISIBLE);
                }
            } else {
                if (this.activity.headerLayout != null) {
                    this.activity.headerLayout
                            .setVisibility(View.GONE);
                }
            }
            // A position saved for this rootPath in positionMemory is restored; without one, the
            // list goes to the top.
            if (this.activity.positionMemory != null
                    && this.activity.positionMemory
                            .containsKey(this.activity.rootPath)) {
                Log.v("lanfeng", "position1:"
                        + this.activity.positionMemory
                                .get(this.activity.rootPath));
                this.activity.listView
                        .setSelection(((Integer) this.activity.positionMemory
                                .get(this.activity.rootPath)));
            } else {
                Log.v("lanfeng", "selected position:0");
                this.activity.listView.setSelection(0);
            }

            // A reload calls loadDirectory. Otherwise the list scrolls one row above firstVisibleItem
            // (5 gives 4, 0 stays 0, null gives 0) and loading is reported finished.
            if (reloaded) {
                if (this.path.equals(this.activity.rootPath)) {
                    this.activity.loadDirectory(this.activity.rootPath, this.activity.uiHandler);
                }
            } else if (this.path.equals(this.activity.rootPath)) {
                DirectoryListActivity.requestThumbnails(this.activity, this.activity.firstVisibleItem == null ? 0
                                : (this.activity.firstVisibleItem.intValue() - 1) >= 0 ? this.activity.firstVisibleItem
                                        .intValue() - 1
                                        : this.activity.firstVisibleItem
                                                .intValue());
                this.activity.onRefreshEnd();
            }
        }
    }

}
