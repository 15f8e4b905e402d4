/*
 * Downloads one file in two steps. setFiles runs a GetFileInfoRequest, and its reply calls
 * startDownload with the URL and size. startDownload executes a DownloadTask and queues the
 * DownloadItem. The task then calls back here: openFile for the write target, onStart, onProgress,
 * then onSuccess, onPause, onCancel or a failure callback. Each of those ending callbacks sends
 * the item to the handler or ends with clearRequest. setDownloadInfo must run before setFiles or
 * startDownload, because both dereference the item.
 */
package com.huawei.dbank.mediaq.request;

import android.os.Message;
import android.util.Log;

import com.huawei.dbank.base.exception.NotEnoughSpaceException;
import com.huawei.dbank.base.exception.SdUnavailableException;
import com.huawei.dbank.base.exception.StorageException;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.base.service.connection.DownloadCallback;
import com.huawei.dbank.base.service.connection.DownloadTask;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadQueue;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class DownloadFileRequest extends BaseRequest implements
        DownloadCallback {
    /**
     * The lookup request; it is set to null once startDownload runs or when a pause stops the
     * flow.
     */
    GetFileInfoRequest infoTask;
    private DownloadItem downloadInfo;
    /**
     * Set by onPause and cancelInit; nothing here clears it.
     */
    private boolean paused;
    /**
     * Keeps the constructor URL for the lookup, because startDownload overwrites this.url with the
     * file's download URL.
     */
    private String url2;

    public DownloadFileRequest(String serverUrl) {
        super(serverUrl);
        this.url2 = serverUrl;
    }

    /**
     * Drops the item and cancels any running task. Callbacks that send the item must do so before
     * calling this.
     */
    private void clearRequest() {
        Log.i("DownloadFileRequest", "clearRequest:connectTask:" + this.task);
        this.downloadInfo = null;
        if (this.task != null) {
            super.cancel();
        }
    }

    @Override
    public final RandomAccessFile openFile(long offset)
            throws NotEnoughSpaceException, SdUnavailableException {
        MediaUtil.ensureDirectories();

        RandomAccessFile tmpFile = null;
        try {

            String saveDir = downloadInfo.savePath;

            // Keeps the directory with its trailing slash: "/sdcard/a/b.mp3" gives "/sdcard/a/". A
            // path with no slash gives "", since lastIndexOf returns -1.
            saveDir = saveDir.substring(0, saveDir.lastIndexOf("/") + 1);

            // The file is saveName inside the directory that FileUtils.tempDir returns for this
            // offset and directory.
            File f = FileUtils.resolveFile(
                    FileUtils.tempDir(offset, saveDir), downloadInfo.saveName);

            tmpFile = new RandomAccessFile(f, "rw");

        } catch (IOException e) {

            // An IOException is only logged, and null is returned.
            Logger.log("ConnectionTask:  ", e.getMessage());
        } catch (StorageException e) {
            // onNotice also runs clearRequest, so downloadInfo is null after this line.
            onNotice(1014, "NotEnoughSpaceException");
            Logger.log("ConnectionTask:  ", e.getMessage());
        }
        return tmpFile;
    }

    @Override
    public final void onCancel() {
        Log.i("DownloadFileRequest", "canceledCallback:connectTask:"
                + this.task);
        clearRequest();
    }

    @Override
    public final void onNotice(int eventCode, String description) {
        Log.i("DownloadFileRequest", "onError");
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(eventCode, this.requestId, 0,
                    this.downloadInfo);
            this.handler.sendMessage(msg);
        }
        clearRequest();
    }

    @Override
    public final void onProgress(long now, long rate, DownloadTask task) {
        Log.i("DownloadFileRequest", "onProgressChanged:connectTask:"
                + this.task);
        // Ends the task when the item has status 4, or when the item's current listener is not
        // this task. Progress from a task that is no longer attached to the item therefore stops
        // that task.
        if ((this.downloadInfo.itemStatus == 4)
                || (this.downloadInfo.getCallback() == null)
                || (this.downloadInfo.getCallback().getListener() == null)
                || (!this.downloadInfo.getCallback().getListener().equals(task))) {
            task.onComplete();
            return;
        }
        this.downloadInfo.progressBytes = rate;
        this.downloadInfo.lastUpdate = now;
        // Status 1 is set by onStart, so progress messages flow only after the start notice.
        if ((this.downloadInfo.itemStatus == 1) && (this.handler != null)) {
            Log.i("DownloadFileRequest", "downloading");
            this.handler.sendMessage(this.handler.obtainMessage(
                    1, this.downloadInfo));
        }
    }

    public final void setDownloadInfo(DownloadItem mDownloadInfo) {
        this.downloadInfo = mDownloadInfo;
    }

    /**
     * When not paused, the lookup shares this request's handler, and its reply drives
     * startDownload. When paused, the item is detached from its downloader instead.
     */
    public final void setFiles(String files) {
        if (!paused) {
            Log.i("DownloadFileRequest", "initDownload:" + paused);
            this.infoTask = new GetFileInfoRequest(this, this.url2);
            this.infoTask.setFiles(files);
            this.infoTask.setHandler(this.handler);
            this.infoTask.execute();
        } else {
            Log.i("DownloadFileRequest", "initDownload:" + paused);
            this.infoTask = null;
            this.downloadInfo.downloader = null;
        }

    }

    /**
     * fileSize goes through Long.parseLong, so a non-numeric size throws out of
     * GetFileInfoRequest.parseResult. The callback that execute returns is stored on the item, and
     * onProgress compares tasks against it.
     */
    public final void startDownload(String url, String fileSize) {

        if (!paused) {
            Log.i("DownloadFileRequest", "startDownload:" + paused);
            this.url = url;
            this.downloadInfo.itemSize = Long.parseLong(fileSize);
            this.downloadInfo.setCallback(execute());

            DownloadQueue.getInstance().addTask(downloadInfo);
            this.infoTask = null;
        } else {
            Log.i("DownloadFileRequest", "startDownload:" + paused);
            this.infoTask = null;
            this.downloadInfo.downloader = null;
        }
    }

    /**
     * 连接任务
     *
     */
    @Override
    protected final ConnectionTask createTask() {
        // Resumes from what savePath already holds. With downLen bytes on disk and size S: if 0 <
        // downLen < S-1, the task starts at downLen and sends RANGE bytes=downLen-(S-1), so 400 of
        // 1000 gives bytes=400-999. If downLen >= S-1, the file is deleted and fetched whole. If
        // downLen is 0, no range is sent.
        DownloadTask connectTask = new DownloadTask(this, this.url);
        connectTask.setPriority(7);

        long downLen = FileUtils.fileLength(this.downloadInfo.savePath);
        // Removed first, so a range from an earlier attempt is never sent with a full fetch.
        this.headers.remove("RANGE");
        if ((downLen != 0L)
                && (downLen < this.downloadInfo.itemSize - 1L)) {
            connectTask.setOffset(downLen);
            long end = this.downloadInfo.itemSize - 1L;
            StringBuffer bRange = new StringBuffer("bytes=").append(downLen)
                    .append("-").append(end);

            this.headers.put("RANGE", bRange.toString());
        } else if (!(downLen == 0L)
                && (downLen >= this.downloadInfo.itemSize - 1L)) {
            FileUtils.deleteFile(this.downloadInfo.savePath);
        }
        this.downloadInfo.downloadTime = MediaUtil.currentTimestamp();
        this.downloadInfo.priority = 0;
        return connectTask;
    }

    /**
     * 超时错误
     */
    @Override
    public final void onWarning(int eventCode, String description) {
        // Sends 520 with requestId as arg1 and the item as obj, then clears the request.
        Log.i("DownloadFileRequest", "onTimeOut");
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(520,
                    this.requestId, 0, this.downloadInfo);
            this.handler.sendMessage(msg);
        }
        clearRequest();
    }

    @Override
    public final void onPause() {
        Log.i("DownloadFileRequest", "pausedCallback");
        // Once this is set, a later setFiles or startDownload detaches instead of starting.
        paused = true;
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(4,
                    this.downloadInfo);
            this.handler.sendMessage(msg);
        }
        clearRequest();
    }

    @Override
    protected final void buildParams() {
        this.params = new ArrayList();
        // These parameters are not signed; only the session token and the Android version are
        // sent.
        this.params.add(new BasicNameValuePair("token", AppConfig.session));
        this.params.add(new BasicNameValuePair("cname",
                AppConfig.androidVersion));
    }

    @Override
    public final void onError(int eventCode, String description) {
        Log.i("DownloadFileRequest", "onConnError");
        if (this.handler != null) {
            // Sends 505 with requestId and the item. GetFileInfoRequest also forwards its own
            // connection errors here.
            Message msg = this.handler.obtainMessage(505,
                    this.requestId, 0, this.downloadInfo);
            this.handler.sendMessage(msg);
        }
        clearRequest();
    }

    @Override
    public final void onStart() {
        // Without a handler or an item, the status stays unchanged.
        if ((this.handler != null) && (this.downloadInfo != null)) {
            this.downloadInfo.itemStatus = 1;
            this.handler.sendMessage(this.handler.obtainMessage(
                    6, this.downloadInfo));
        }
    }

    @Override
    public final void onSuccess() {
        Log.i("DownloadFileRequest", "successDownloadCallback");
        File tmp = new File(this.downloadInfo.savePath);
        // 文件未下载完整时继续下载
        if (tmp.length() < this.downloadInfo.itemSize) {
            // createTask sees the partial file and resumes with a RANGE header from its current
            // length.
            this.downloadInfo.setCallback(execute());
        } else {
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(
                        2, this.downloadInfo));
            }
            clearRequest();
        }
    }

    /**
     * Returns the current item, which is null after clearRequest.
     */
    public final DownloadItem notifyEnd() {
        return this.downloadInfo;
    }

    public final void cancelInit() {
        // Stops the flow before it downloads: when the lookup answers, startDownload detaches the
        // item instead.
        paused = true;
        Log.i("DownloadFileRequest", "initDownload:" + paused);
    }
}
