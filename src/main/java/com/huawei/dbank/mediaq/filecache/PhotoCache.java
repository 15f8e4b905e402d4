/*
 * Stores downloaded pictures as blob rows under PictureColumns.uri, looked up by pictureUrl.
 * Building the single instance compares the account saved in private preferences with
 * AppConfig.accountName, empties the picture table on a mismatch and then saves the current name.
 * loadPicture is static and runs without an instance.
 */
package com.huawei.dbank.mediaq.filecache;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.dbank.base.service.taskpool.TaskPool;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.service.data.PictureColumns;

/**
 * Picture cache backed by PictureColumns.uri. It is cleared whenever the stored value under
 * "account" differs from AppConfig.accountName.
 */
public final class PhotoCache
{
    private static PhotoCache instance;
    
    /**
     * Capacity handed to the shared TaskPool.
     */
    private static int cacheSize = 4;
    
    /**
     * Static, so the first construction creates it and any later instance reuses it.
     */
    private static TaskPool bitmapCache = null;
    
    /**
     * The stored value is trimmed before comparison. On a mismatch every cached picture row is
     * deleted, and the current accountName is then written so the next construction matches.
     */
    private PhotoCache()
    {
        SharedPreferences sharePreferences =
            AppConfig.currentActivity.getSharedPreferences("photo_temp_account", Context.MODE_PRIVATE);
        String runningDevice = "";
        if (sharePreferences != null)
        {
            runningDevice = sharePreferences.getString("account", "");
        }
        // 账号变化时清空缓存的图片
        if (!runningDevice.trim().equals(AppConfig.accountName))
        {
            AppConfig.currentActivity.getContentResolver().delete(PictureColumns.uri, null, null);
        }
        
        SharedPreferences miSharedPreferences =
            AppConfig.currentActivity.getSharedPreferences("photo_temp_account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = miSharedPreferences.edit();
        editor.putString("account", AppConfig.accountName);
        editor.commit(); // 保存
        if (bitmapCache == null)
        {
            bitmapCache = new TaskPool(cacheSize);
        }
    }
    
    /**
     * Decodes every row that matches url and returns the last decoded bitmap, or null when no row
     * matches.
     */
    public static Bitmap loadPicture(String url)
    {
        Bitmap bitmap = null;
        Cursor cursor =
            AppConfig.currentActivity.getContentResolver().query(PictureColumns.uri,
                null,
                "pictureUrl=?",
                new String[] { url },
                null);
        if (cursor.moveToFirst())
        {
            do
            {
                byte[] imgData = cursor.getBlob(cursor.getColumnIndex("pictureData"));
                bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bitmap;
    }
    
    /**
     * Built lazily on the first call, which needs AppConfig.currentActivity to be set, because the
     * constructor reads the preferences and the resolver through it.
     */
    public static PhotoCache getInstance()
    {
        if (instance == null)
        {
            instance = new PhotoCache();
        }
        return instance;
    }
}
