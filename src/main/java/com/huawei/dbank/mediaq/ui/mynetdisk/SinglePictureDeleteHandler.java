/*
 * Processes server replies to a picture delete from the single-picture viewer, after
 * MainMessageHandler has seen each message. A 300 reply with arg1 1106 carries JSON. A toast
 * reports success or the failures, then each deleted path leaves picList and the file database,
 * and the viewer moves to a neighbouring picture and restarts preloading. Error codes either
 * report failure and reset, are ignored, or show an error message. reset closes the loading dialog
 * with a delete-error toast.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.os.Message;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.filecache.FileItemDao;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.directorylist.DBankListMainActivity;
import com.huawei.dbank.mediaq.ui.directorylist.MainMessageHandler;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.util.MediaUtil;

/**
 * 删除单张照片的Handler
 * 
 */
final class SinglePictureDeleteHandler extends MainMessageHandler {

    final SinglePictureViewActivity activity;
    
    SinglePictureDeleteHandler(SinglePictureViewActivity activity,
            DBankListMainActivity mainActivity) {
        super(mainActivity);

        this.activity = activity;
    }

    /**
     * 会话超时
     */
    @Override
    protected final void onSessionInvalid() {
        super.onSessionInvalid();
        // 重置标识位，隐藏进度条
        reset();
    }

    /**
     * 清除状态
     */
    @Override
    protected final void reset() {
        // The base reset runs first; this override adds the dialog cleanup.
        super.reset();

        // Only a non-null dialog leads to the toast, and nulling it keeps repeated resets from
        // toasting again.
        if (null != activity.loadingDialog) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
            DialogHelper.showToast(AppConfig.currentActivity,
                    R.string.pcdir_delete_file_error,
                    0);
        }
    }

    @Override
    public final void handleMessage(final Message msg) {
        Logger.log("11what", msg.what+"#########################################");
        super.handleMessage(msg);

        switch (msg.what) {
            case 300:
                // A 300 reply with any other arg1 skips this block and falls into the failure
                // group below.
                if (msg.arg1 == 1106) {
                    try {
                        String jsonStr = (String) msg.obj;
                        JsonObject resultJson = new JsonObject(jsonStr);
                        Logger.log("msg", "" + resultJson.toString());
                        // Success is reported when failList is absent or empty. Otherwise the
                        // error toast shows, yet any successList entries are still removed below.
                        if ((resultJson.has(AppConfig.failListKey) && (resultJson
                                .getJsonArray(AppConfig.failListKey).length() == 0))
                                || (!resultJson.has(AppConfig.failListKey))) {
                            DialogHelper.showToast(AppConfig.currentActivity,
                                    R.string.multiple_delete_success, 0);
                        } else {
                            MediaUtil.showResultError(R.string.pcdir_delete_file_error, resultJson);
                        }

                        if (resultJson.has(AppConfig.successListKey)
                                && (resultJson.getJsonArray(AppConfig.successListKey).length() != 0)) {
                            JsonArray jsonArray = resultJson
                                    .getJsonArray(AppConfig.successListKey);

                            // 遍历删除成功的图片，从列表和数据库中移除
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each successList entry is an object whose name field holds the
                                // deleted file's path.
                                JsonObject obj = jsonArray.getObject(i);
                                String filePath = obj.getString("name");

                                // A probe item with only the path set is looked up, so matching
                                // depends on MediaItem equality.
                                MediaItem item = new MediaItem();
                                item.path = filePath;
                                if (activity.picList.contains(item)) {
                                    activity.dismissProgressDialog2();
                                    int index = activity.picList.indexOf(item);
                                    // Removal takes the picList lock that the preload and reload
                                    // tasks hold while reading by index.
                                    synchronized (activity.picList) {
                                        activity.picList.remove(index);
                                    }
                                    Log.v("单张删除", "删除第" + activity.currentIndex + "张照片从myPicList");
                                    // picCount tracks the remaining pictures for the position
                                    // text.
                                    activity.picCount--;
                                    if (activity.picCount <= 0) {
                                        activity.finish();
                                        // Once the last picture is gone the view updates are
                                        // skipped, but the database rows are still deleted.
                                        FileItemDao.getInstance().deleteByPath(filePath);
                                        continue;
                                    }
                                    // Keeps the view on a sensible picture. A removal before
                                    // currentIndex shifts it down by one. Removing the shown
                                    // picture keeps the index unless it now points past the end or
                                    // the user was scrolling back (direction -1). E.g. with
                                    // 4 pictures left showing index 4, the index becomes 3.
                                    if (activity.currentIndex == index) {
                                        if (activity.currentIndex >= activity.picList.size()) {
                                            activity.currentIndex = activity.picList.size() - 1;
                                        } else if (activity.direction == -1 && activity.currentIndex > 0) {
                                            activity.currentIndex--;
                                        }
                                    } else if (activity.currentIndex > index) {
                                        activity.currentIndex--;
                                    }
                                    // The picture at the adjusted index becomes current, and the
                                    // gallery, title and position text follow it.
                                    activity.curPic = (MediaItem) activity.picList.get(activity.currentIndex);
                                    activity.gallery.setSelection(activity.currentIndex);
                                    activity.adapter.notifyDataSetChanged();
                                    Log.v("单张删除", "刷新显示第" + activity.currentIndex + "张照片");
                                    activity.titleText.setText(activity.curPic.name);
                                    // Position is shown 1-based; e.g. index 2 of 5 pictures reads
                                    // 3 / 5.
                                    activity.positionText.setText((activity.currentIndex + 1) + " / "
                                            + activity.picCount);
                                    // Preloading restarts around the new index so its neighbours
                                    // get cached.
                                    new SinglePicPreloadTask(activity)
                                            .execute(new Integer[] { Integer.valueOf(activity.currentIndex) });
                                }
                                // Every path in successList is deleted from the database, whether
                                // or not it was listed in picList.
                                FileItemDao.getInstance().deleteByPath(filePath);
                            }
                        }

                    } catch (Exception e1) {
                        // Any exception in parsing or list updates resets, which closes any
                        // loading dialog with an error toast.
                        Logger.log("msg", "" + e1);
                        reset();
                    }

                    // A 1106 result reaches reset only when parsing or the list update throws.
                    break;
                }
            // These codes, and a 300 without 1106, report failure and then fall through to reset.
            case 503:
            case 505:
            case 520:
            case 1001:
            case 1002:
                activity.onRequestFailed();
            // Every code not listed here ends in reset, even after the base handler has processed
            // it.
            default:
                reset();
                break;
            // These codes are left alone: no reset and no failure report.
            case 1010:
            case 1034:
            case 2049:
                break;
            // These codes report failure and show the message MediaUtil.showCreateLinkError picks
            // for the code, without a reset.
            case 10051:
            case 10052:
            case 10053:
            case 10056:
            case 10057:
            case 10058:
            case 10062:
                activity.onRequestFailed();
                
                // 给出错误提示
                MediaUtil.showCreateLinkError(msg.what);
                break;
        }
    }

}
