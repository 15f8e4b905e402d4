/*
 * Drives the single download progress dialog of DBankListActivity from download messages. Progress
 * messages rewrite the dialog text with a percentage. Completion closes the dialog and opens the
 * file, either through the item at currentIndex or by its save path. Failures close the dialog and
 * show a toast or an activity dialog.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

/**
 * 下载处理器
 * 
 */
final class DownloadMessageHandler extends Handler {
    final DBankListActivity activity;

    DownloadMessageHandler(DBankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // 文件下载正在等待
            case 1:
                // obj is cast without a type check, so every message with what 1 must carry a
                // DownloadItem.
                DownloadItem item1 = (DownloadItem) message.obj;
                // 获取下载百分比（渐进）
                activity.totalSize = item1.itemSize;
                int dprogress = (int) DBankListActivity.getDownloadPercent(activity, item1.lastUpdate);
                // 构造ProgressDialog显示的文字
                String progressString = dprogress + "%";
                if (this.activity.progressDialog2 != null) {
                    this.activity.progressDialog2.setMessageText(this.activity
                            .getText(R.string.pcdir_file_down_waiting) + progressString);
                }
                break;
            // 文件下载完成
            case 2:
                Logger.log("DOWN_SUCCESS", "DOWN_SUCCESS");
                this.activity.dismissProgressDialog2();
                // 提取下载文件的信息
                DownloadItem item = (DownloadItem) message.obj;
                // With currentIndex -1 the list position is bypassed: dataModel2 is marked
                // thumbLoaded and the file opens by its save path; otherwise openItemWithType gets
                // the index and the item.
                if (this.activity.currentIndex != -1) {
                    DBankListActivity.openItemWithType(this.activity, this.activity.currentIndex,
                            item);

                } else {
                    this.activity.dataModel2.thumbLoaded = true;
                    // 打开文件
                    this.activity.openFileByPath(item.savePath);
                }
                break;
            // 不做处理
            case 3:
                Object result = message.obj;
                break;
            // 下载出错
            case 5:
            case 505:
            case 520:
                this.activity.dismissProgressDialog2();
                // When obj equals the string "java.lang.NullPointerException", the branch ends
                // after the dialog closes, with no toast.
                if (message.obj != null && message.obj.equals("java.lang.NullPointerException")) {
                    break;
                }
                DialogHelper.showToast(AppConfig.currentActivity,
                        R.string.pcdir_file_download_error, Toast.LENGTH_SHORT);
                break;
            // SD卡空间不足
            case 1014:
                this.activity.dismissProgressDialog2();
                // Storage failures show an activity dialog instead of a toast, id 13 for low space
                // and 12 for a missing card, each after the progress dialog is dismissed.
                this.activity.showDialog(13);
                break;
            // SD卡不存在
            case 1016:
                this.activity.dismissProgressDialog2();
                this.activity.showDialog(12);
                break;
            // 处理DOWN_RECEIVE_MESSAGE
            case 6:
                Logger.log("DOWN_RECEIVE_MESSAGE", "DOWN_RECEIVE_MESSAGE");
                break;
            default:
                break;
        }
    }

}
