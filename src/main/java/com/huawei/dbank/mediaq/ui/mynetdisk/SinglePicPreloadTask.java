/*
 * Fills the activity's bitmap cache in the background with pictures near a centre index. Each
 * picture comes from a saved thumbnail file or from item.loadThumbnail. Every picture handled
 * calls publishProgress with its path, and onProgressUpdate redraws the gallery adapter on the UI
 * thread. The loops stop once the viewer's currentIndex moves more than two places from the
 * centre, so a stale preload does no more work.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.model.MediaItem;

import java.io.File;

/**
 * 以指定位置为中心，预加载前后各两张照片
 * 
 */
final class SinglePicPreloadTask extends AsyncTask {
    final SinglePictureViewActivity activity;

    SinglePicPreloadTask(SinglePictureViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The order is centre, +1, +2, then -1, -2; with centre 5 that is 5, 6, 7, 4, 3. currentIndex
     * is loaded before each neighbour so the shown picture is cached first; once it is cached,
     * repeat calls only log.
     */
    private  Void preloadAround(Integer... loadingIndex1) {
        int loadingIndex_ = loadingIndex1[0];
        for (int i = loadingIndex_; i <= loadingIndex_ + 2; i++) {
            // E.g. with centre 5, a viewer now at 8 or at 2 ends the task.
            if (activity.currentIndex > loadingIndex_ + 2
                    || activity.currentIndex < loadingIndex_ - 2) {
                Log.v("单张浏览", "超出范围：curPicPosition:" + activity.currentIndex + "+++loadingIndex:"
                        + loadingIndex_);
                return null;
            }

            // Indices outside the list are skipped, so fewer pictures load near either end.
            if (i < 0 || i >= activity.picList.size()) {
                continue;
            }

            // 加载当前显示的照片
            loadPicture(activity.currentIndex);

            // 加载要加载的那张照片
            loadPicture(i);
        }

        for (int i = loadingIndex_ - 1; i >= loadingIndex_ - 2; i--) {
            if (activity.currentIndex > loadingIndex_ + 2
                    || activity.currentIndex < loadingIndex_ - 2) {
                Log.v("单张浏览", "超出范围：curPicPosition:" + activity.currentIndex + "+++loadingIndex:"
                        + loadingIndex_);
                return null;
            }

            if (i < 0 || i >= activity.picList.size()) {
                continue;
            }

            // 加载当前显示的照片
            loadPicture(activity.currentIndex);

            // 加载要加载的那张照片
            loadPicture(i);
        }

        return null;
    }

    /**
     * Returns without work if the index is past the list end. The list is read under the picList
     * lock that the delete handler also takes when removing.
     */
    private void loadPicture(int loadingIndex_) {
        MediaItem item = null;

        // 取出对应位置的照片
        synchronized (activity.picList) {
            if (activity.picList.size() <= loadingIndex_) {
                return;
            }
            item = (MediaItem) activity.picList.get(loadingIndex_);
        }

        // 查看对应的照片是否存在
        if (item != null) {

            // 缓存中还没有该照片
            if (null == activity.bitmapCache.get(item.path)) {
                Log.v("单张浏览", "缓存没有第" + loadingIndex_ + "张照片：filePath:" + item.path);
                // 检查本地是否已有缩略图
                String thumbDirectory = "/sdcard/DBank/temp/";
                String md5 = item.md5;
                // The thumbnail file name is the item's md5 plus the screen-size suffix, so
                // pictures with the same md5 share one file.
                String thumbPath = thumbDirectory + md5
                        + AppConfig.screenSizeSuffix;
                File thumb = new File(thumbPath);
                if (FileUtils.exists(thumb)) {
                    Bitmap thumbBitmap = BitmapFactory.decodeFile(thumbPath);
                    Log.v("devlog", "缩略图path：" + thumbPath);
                    if (null != thumbBitmap) {
                        Log.v("单张浏览", "本地有第" + loadingIndex_ + "张照片：filePath:" + item.path);
                        // The bitmap is cached before publishing, so the redraw triggered by
                        // progress finds it.
                        activity.bitmapCache.put(item.path, thumbBitmap);
                        // 将做好的加载完成信息传过去
                        // 将信息放入
                        publishProgress(new String[] { item.path });
                    } else {
                        // An undecodable file is replaced: after the fetch, saveThumbnail writes a
                        // new one.
                        Log.v("单张浏览",
                                "本地第" + loadingIndex_ + "张照片：filePath:" + item.path
                                        + "缩略图有问题");
                        // 把本地图片删除
                        thumb.delete();
                        // 进行获取
                        item.loadThumbnail();
                        // 添加到缓存中并刷新页面
                        if (item.thumbnail != null) {
                            activity.bitmapCache.put(item.path, item.thumbnail);
                            Log.v("单张浏览", "第" + loadingIndex_ + "张照片：filePath:" + item.path
                                    + "重新获取完成");
                            // 将做好的加载完成信息传过去
                            publishProgress(new String[] { item.path });

                            item.saveThumbnail();
                            // Clearing the item's reference leaves the cache as the holder of the
                            // bitmap.
                            item.thumbnail = null;
                        } else {
                            Log.v("单张浏览", "第" + loadingIndex_ + "张照片：filePath:" + item.path
                                    + "重新获取失败");
                            // 将做好的加载完成信息传过去
                            publishProgress(new String[] { item.path });
                        }
                    }

                } else {
                    item.loadThumbnail();
                    if (item.thumbnail != null) {
                        activity.bitmapCache.put(item.path, item.thumbnail);

                        publishProgress(new String[] { item.path });

                        Log.v("单张浏览", "第" + loadingIndex_ + "张照片：filePath:" + item.path
                                + "获取完成");
                        item.saveThumbnail();
                        item.thumbnail = null;
                    } else {
                        // Failures still publish the path so the adapter redraws that picture's
                        // state.
                        Log.v("单张浏览", "第" + loadingIndex_ + "张照片：filePath:" + item.path
                                + "获取失败");

                        publishProgress(new String[] { item.path });
                    }
                }
            } else {
                Log.v("单张浏览", "缓存有第" + loadingIndex_ + "张照片：filePath:" + item.path);
            }
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The first element is the centre index; callers pass a bare int or an Integer[].
        return preloadAround((Integer) params[0]);
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // publishProgress is always given a String[], which becomes values itself, so this cast
        // holds.
        super.onProgressUpdate((String[]) values);

        activity.adapter.notifyDataSetChanged();
    }
}
