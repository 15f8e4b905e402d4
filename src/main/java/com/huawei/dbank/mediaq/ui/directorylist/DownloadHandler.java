/*
 * Receives progress and result messages for one download and keeps the directory list, its dialogs
 * and the download queue in step with them. Each DownloadItem message is matched to its MediaItem
 * through the path that downloadTasks holds for this handler. On completion, error or storage
 * failure, the handler removes its own downloadTasks entry, the dialog and progress view for the
 * file path and the queue task, then in most cases lets the queue advance. Completion also marks
 * the row as downloaded, may open the file and posts a notification.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.app.Dialog;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadQueue;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.download.MessageHandler;

/**
 * 下载处理器
 * 
 */
final class DownloadHandler extends MessageHandler {
    /**
     * One handler per download. downloadTasks maps each instance to the path of the file it tracks.
     */
    final DirectoryListActivity activity;

    DownloadHandler(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Messages whose obj is not a DownloadItem are ignored once the base class has handled
        // them.
        if (message.obj instanceof DownloadItem) {
            DownloadItem item = (DownloadItem) message.obj;
            // dataModel is treated as possibly null below, so every write to its fields is
            // guarded.
            MediaItem dataModel = DirectoryListActivity.findDownloadItem((String) DirectoryListActivity.downloadTasks
                    .get(this));

            // percent is derived from item.lastUpdate and item.itemSize by calcPercent; only the
            // progress case uses it.
            int percent = DirectoryListActivity.calcPercent(item.lastUpdate,
                    item.itemSize);

            switch (message.what) {
                // 下载进度
                case 1:
                    // The activity's progress display changes only when isSelectedDownload accepts
                    // the item; the row state below is updated for every progress message.
                    if (DirectoryListActivity.isSelectedDownload(item)) {
                        DirectoryListActivity.updateDownloadProgress(this.activity, item);
                    }
                    DirectoryListActivity.updateDownloadState(percent, dataModel);
                    break;
                // 下载完成
                case 2:
                    Logger.log("DOWN_SUCCESS", "DOWN_SUCCESS");

                    // The row is set to 100 and thumbLoaded is set before the adapter refresh, so
                    // the redraw shows both.
                    DirectoryListActivity.updateDownloadState(100, dataModel);
                    if (dataModel != null) {
                        dataModel.thumbLoaded = true;
                    }
                    if (this.activity.getAdapter() != null) {
                        this.activity.getAdapter().notifyDataSetChanged();
                    }
                    // Status 7 is set and the md5 is copied from the row before the item is handed
                    // to removeTask.
                    item.itemStatus = 7;
                    if (dataModel != null) {
                        item.fileMd5 = dataModel.md5;
                    }
                    Log.d("testlog",
                            "file download successfully，update file status！，item.fileMD5="
                                    + item.fileMd5);

                    // The dialog registered under this file path, if any, is dismissed before its
                    // map entry is removed.
                    if ((DirectoryListActivity.downloadDialogs != null)
                            && (item != null)
                            && (DirectoryListActivity.downloadDialogs.get(item.filePath) != null)) {
                        Dialog promptDialog2 = (Dialog) DirectoryListActivity.downloadDialogs
                                .get(item.filePath);
                        if (promptDialog2 != null) {
                            promptDialog2.dismiss();
                        }
                    }

                    // Cleanup removes this handler, the path's dialog and progress view, and then
                    // the queue task; advanceQueue is called only after removeTask.
                    DirectoryListActivity.downloadTasks.remove(this);
                    DirectoryListActivity.downloadDialogs.remove(item.filePath);
                    DirectoryListActivity.progressViews.remove(item.filePath);
                    DownloadQueue.getInstance().removeTask(item);
                    DownloadQueue.getInstance().advanceQueue();

                    // The file opens only if it is in the current directory and downloadPending
                    // is still set.
                    if (DirectoryListActivity.isSelectedDownload(item)
                            && this.activity.downloadPending) {
                        this.activity.openFileByPath(item.savePath);
                    }
                    // The state returns to 0 after reaching 100 above, while thumbLoaded, set
                    // earlier, stays as the mark that the file finished.
                    DirectoryListActivity.updateDownloadState(0, dataModel);
                    if (item != null) {
                        // A notification with the item name is posted for every successful
                        // download, whether or not it is the selected one.
                        DirectoryListActivity.showDownloadNotification(activity, item.itemName);
                    }
                    break;
                // 下载出错
                case 5:
                case 505:
                case 520:
                    if (DirectoryListActivity.downloadDialogs.get(item.filePath) != null) {
                        Dialog dialogsWrapper = (Dialog) DirectoryListActivity.downloadDialogs
                                .get(item.filePath);
                        if (dialogsWrapper != null) {
                            dialogsWrapper.dismiss();
                        }
                    }
                    // Error cleanup matches the completion path but sets no status and opens
                    // nothing.
                    DirectoryListActivity.downloadTasks.remove(this);
                    DirectoryListActivity.downloadDialogs.remove(item.filePath);
                    DirectoryListActivity.progressViews.remove(item.filePath);
                    DownloadQueue.getInstance().removeTask(item);
                    // When obj equals the string "java.lang.NullPointerException", the branch ends
                    // here: the queue does not advance and no toast is shown.
                    if (message.obj != null
                            && message.obj.equals("java.lang.NullPointerException")) {
                        break;
                    }
                    DownloadQueue.getInstance().advanceQueue();
                    // The error toast is shown only for the selected download; other failures end
                    // with the cleanup alone.
                    if (DirectoryListActivity.isSelectedDownload(item)) {
                        DialogHelper.showToast(AppConfig.currentActivity,
                                R.string.pcdir_file_download_error,
                                Toast.LENGTH_SHORT);
                    }
                    break;
                // SD卡空间不足
                case 1014:
                    // Dismisses the dialog registered under item.filePath, if there is one.
                    Dialog promptDialog3 = (Dialog) DirectoryListActivity.downloadDialogs
                            .get(item.filePath);
                    if (promptDialog3 != null) {
                        promptDialog3.dismiss();
                    }
                    // Same cleanup and queue advance as an error, followed by the low-storage
                    // toast for the selected download.
                    DirectoryListActivity.downloadTasks.remove(this);
                    DirectoryListActivity.downloadDialogs.remove(item.filePath);
                    DirectoryListActivity.progressViews.remove(item.filePath);
                    DownloadQueue.getInstance().removeTask(item);
                    DownloadQueue.getInstance().advanceQueue();
                    if (DirectoryListActivity.isSelectedDownload(item)) {
                        DialogHelper.showToast(AppConfig.currentActivity,
                                R.string.download_sdcard_lowmemory,
                                Toast.LENGTH_SHORT);
                    }
                    break;
                // SD卡不存在
                case 1016:
                    Dialog promptDialog4 = (Dialog) DirectoryListActivity.downloadDialogs
                            .get(item.filePath);
                    if (promptDialog4 != null) {
                        promptDialog4.dismiss();
                    }

                    // removeTask comes first here, before the map entries are cleared, unlike the
                    // other failure branches.
                    DownloadQueue.getInstance().removeTask(item);
                    DirectoryListActivity.downloadTasks.remove(this);
                    DirectoryListActivity.downloadDialogs.remove(item.filePath);
                    DirectoryListActivity.progressViews.remove(item.filePath);
                    DownloadQueue.getInstance().advanceQueue();
                    if (DirectoryListActivity.isSelectedDownload(item)) {
                        DialogHelper.showToast(AppConfig.currentActivity,
                                R.string.download_sdcard_no, Toast.LENGTH_SHORT);
                    }
                    break;
                // Message 6 is only logged; any other what value that carries a DownloadItem is
                // ignored.
                case 6:
                    Logger.log("DOWN_RECEIVE_MESSAGE", "DOWN_RECEIVE_MESSAGE");
                    break;
                default:
                    break;
            }
        }
    }
}
