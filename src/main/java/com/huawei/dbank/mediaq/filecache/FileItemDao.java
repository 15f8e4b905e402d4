/*
 * Keeps a local cache of remote file and folder listings as rows under FileItemColumns.uri,
 * through one lazily created instance that holds a ContentResolver. The listing methods turn
 * cursor rows into MediaItem objects and derive kindCode and fileType from the file name's
 * extension. The write methods first delete any row that has the same filePath, so each path keeps
 * a single row, and then update or insert. replaceChildren swaps in a fresh listing for one parent
 * and stamps that folder's row, renameItem rewrites the stored paths of a folder's whole subtree,
 * and startSync replaces any running ListDirRequest with a new one.
 */
package com.huawei.dbank.mediaq.filecache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.service.text.TextUtils2;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.request.ListDirRequest;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.service.data.FileItemColumns;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public final class FileItemDao
{
    /**
     * Created on the first getInstance call and dropped by resetInstance.
     */
    private static FileItemDao instance;
    
    /**
     * Latest listing request, kept so that startSync can cancel it before it launches the next
     * one.
     */
    ListDirRequest request = null;
    
    private Context context;
    
    /**
     * Several methods refill this when it is null, some from the application context and some from
     * AppConfig.currentActivity.
     */
    private ContentResolver resolver;
    
    private FileItemDao()
    {
        this.context = DBankApplication.getInstance();
        this.resolver = this.context.getContentResolver();
    }
    
    public static FileItemDao getInstance()
    {
        if (instance == null)
        {
            instance = new FileItemDao();
        }
        return instance;
    }
    
    /**
     * Formats the instant as year-month-day and 24-hour time in the default time zone, building a
     * new SimpleDateFormat on every call.
     */
    public static String formatTime(long time)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
        
    }
    
    /**
     * Calls cancelLoad on each item, and does nothing for a null or empty list.
     */
    public static void releaseItems(ArrayList<MediaItem> mediaItems)
    {
        if (mediaItems == null || mediaItems.isEmpty())
        {
            return;
        }
        
        for (MediaItem mediaItem : mediaItems)
        {
            mediaItem.cancelLoad();
        }
        
    }
    
    /**
     * Passes both parentPath and path of each item through TextUtils2.replacePrefix with prePath
     * and newPath, changing the items in place; a null or empty list is left alone.
     */
    private static void replacePathPrefix(ArrayList<MediaItem> value, String prePath, String newPath)
    {
        if (value != null && value.size() != 0)
        {
            MediaItem pItem = null;
            for (Iterator<MediaItem> iterator = value.iterator(); iterator.hasNext(); )
            {
                pItem = iterator.next();
                pItem.parentPath = TextUtils2.replacePrefix(prePath, newPath, pItem.parentPath);
                pItem.path = TextUtils2.replacePrefix(prePath, newPath, pItem.path);
            }
        }
    }
    
    /**
     * The next getInstance call builds a fresh instance, which reads the application context and
     * its resolver again.
     */
    public static void resetInstance()
    {
        instance = null;
    }
    
    /**
     * Any row that already has the same filePath is deleted first, and then the row whose _id is
     * item.id is updated. No row is inserted here, so the update changes nothing when no row with
     * item.id remains.
     */
    private void saveItem(MediaItem item)
    {
        if (resolver == null)
        {
            resolver = AppConfig.currentActivity.getContentResolver();
        }
        MediaItem oldItem = findByPath(item);
        if (oldItem != null)
        {
            String where = "_id=" + oldItem.id;
            resolver.delete(FileItemColumns.uri, where, null);
        }
        String where = "_id=" + item.id;
        resolver.update(FileItemColumns.uri, item.toContentValues(), where, null);
    }
    
    /**
     * Runs the same delete-then-update step as saveItem for each item in list order. The list is
     * emptied afterwards, so callers must not rely on its contents, and the start and end times
     * are logged.
     */
    private void saveItems(ArrayList<MediaItem> items)
    {
        if (resolver == null)
        {
            resolver = context.getContentResolver();
        }
        MediaItem item = null;
        int size = items.size();
        
        Logger.log("UpdateAllFileItems start", System.currentTimeMillis() + "");
        for (int i = 0; i < size; i++)
        {
            item = items.get(i);
            MediaItem oldItem = findByPath(item);
            if (oldItem != null)
            {
                String where = "_id=" + oldItem.id;
                resolver.delete(FileItemColumns.uri, where, null);
            }
            String where = "_id=" + item.id;
            resolver.update(FileItemColumns.uri, item.toContentValues(), where, null);
        }
        items.clear();
        Logger.log("UpdateAllFileItems end", System.currentTimeMillis() + "");
    }
    
    /**
     * Returns a MediaItem that carries only the _id of the first row whose filePath equals
     * item.path, or null when no row matches; its other fields stay at their defaults.
     */
    private MediaItem findByPath(MediaItem item)
    {
        MediaItem result = null;
        Cursor cursor = resolver.query(FileItemColumns.uri, null, "filePath=?", new String[] {item.path}, null);
        if (cursor.moveToFirst())
        {
            result = new MediaItem();
            result.id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return result;
    }
    
    /**
     * Records a new folder row whose path is directory plus fileName, so directory must already
     * end with "/": "/Netdisk/" and "photos" give "/Netdisk/photos". The pair md5 "0" and size 0
     * is what renameItem later reads as a folder.
     */
    public MediaItem createFileItem(String fileName, String directory)
    {
        MediaItem item = new MediaItem();
        item.name = fileName;
        item.parentPath = directory;
        item.path = directory + fileName;
        item.md5 = "0";
        item.size = 0L;
        item.kindCode = 1;
        item.isDirectory = true;
        item.createTime = formatTime(System.currentTimeMillis());
        item.modifyTime = formatTime(System.currentTimeMillis());
        item.fileType = AppConfig.dirKey;
        item.photoSupported = MediaUtil.isImageExtension(item.fileType);
        if (resolver == null)
        {
            resolver = AppConfig.currentActivity.getContentResolver();
        }
        // Deleting a row with the same path before the insert keeps one row per filePath.
        MediaItem oldItem = findByPath(item);
        if (oldItem != null)
        {
            String where = "_id=" + oldItem.id;
            resolver.delete(FileItemColumns.uri, where, null);
        }
        Uri uri = resolver.insert(FileItemColumns.uri, item.toContentValues());
        // The new row's id is the last segment of the returned Uri path, so a path ending in "/42"
        // gives 42; a segment that is not numeric makes parseInt throw.
        item.id = Integer.parseInt(uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1));
        return item;
    }
    
    /**
     * Returns the cached rows whose fileParent equals path, with a back-to-previous entry always
     * placed first.
     */
    public ArrayList<MediaItem> listChildren(String path)
    {
        if (resolver == null)
        {
            resolver = context.getContentResolver();
        }
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        
        Cursor cursor = resolver.query(FileItemColumns.uri, null, "fileParent=?", new String[] { path }, null);
        if (cursor.moveToFirst())
        {
            MediaItem item = null;
            do
            {
                item = new MediaItem();
                String suffix;
                item.id = cursor.getInt(cursor.getColumnIndex("_id"));
                item.name = cursor.getString(cursor.getColumnIndex("fileName"));
                item.parentPath = cursor.getString(cursor.getColumnIndex("fileParent"));
                item.path = cursor.getString(cursor.getColumnIndex("filePath"));
                item.size = cursor.getLong(cursor.getColumnIndex("fileSize"));
                item.md5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
                item.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                item.systemType = cursor.getInt(cursor.getColumnIndex("systemType"));
                // A stored isDirectory of 0 is read as a folder and any other value as a file.
                item.isDirectory = (cursor.getInt(cursor.getColumnIndex("isDirectory")) == 0 ? true : false);
                item.modifyTime = cursor.getString(cursor.getColumnIndex("modifyTime"));
                suffix = item.name;
                
                // For example, "song.mp3" gets fileType "mp3" and the kindCode of
                // MediaUtil.fileTypeCode("mp3"). A file named "README", with no dot, gets kindCode
                // 9 and fileType dirKey, and a folder with no dot gets kindCode 1 and
                // unknownLabel.
                int postion = suffix.lastIndexOf('.');
                if (postion == -1 && !item.isDirectory)
                {
                    item.kindCode = 9;
                    item.fileType = AppConfig.dirKey;
                }
                else
                {
                    item.kindCode = item.isDirectory ? 1 : MediaUtil.fileTypeCode(suffix.substring(postion + 1));
                    if (postion == -1)
                    {
                        item.fileType = AppConfig.unknownLabel;
                    }
                    else
                    {
                        item.fileType = suffix.substring(postion + 1);
                    }
                }
                item.photoSupported = MediaUtil.isImageExtension(item.fileType);
                
                item.infoLoaded = cursor.getInt(cursor.getColumnIndex("isGettedInfo")) == 1 ? true : false;
                item.fileCount = cursor.getInt(cursor.getColumnIndex("fileCount"));
                item.dirCount = cursor.getInt(cursor.getColumnIndex("dirCount"));
                item.selected = false;
                result.add(item);
                item = null;
            } while (cursor.moveToNext());
        }
        cursor.close();
        // At the root only the three top-level folders are kept, in the fixed order Netdisk,
        // Syncbox, app; any other root row is left out.
        if (path.equals("/"))
        {
            // 按Netdisk、Syncbox、app的顺序排列
            int postion = 0;
            
            ArrayList<MediaItem> temp = new ArrayList<MediaItem>();
            MediaItem item = new MediaItem();
            // The probe's path is "/Netdisk", the string cut before its trailing slash, and it is
            // matched through indexOf and contains, which rely on MediaItem.equals.
            item.path = "/Netdisk/".substring(0, "/Netdisk/".lastIndexOf("/"));
            postion = result.indexOf(item);
            if (result.contains(item))
            {
                temp.add(result.get(postion));
            }
            item.path = "/Syncbox/".substring(0, "/Syncbox/".lastIndexOf("/"));
            postion = result.indexOf(item);
            if (result.contains(item))
            {
                temp.add(result.get(postion));
            }
            item.path = "/app/".substring(0, "/app/".lastIndexOf("/"));
            postion = result.indexOf(item);
            if (result.contains(item))
            {
                temp.add(result.get(postion));
                
            }
            result = temp;
            temp = null;
            item = null;
        }
        else
        {
            // Folders other than the root use MediaItem's natural ordering.
            Collections.sort(result);
        }
        
        // The back entry points at the listed folder itself and is marked with kindCode -1 and
        // with infoLoaded true, so it never waits for extra info.
        MediaItem backItem = new MediaItem();
        backItem.name = context.getString(R.string.back2previous);
        backItem.path = path;
        backItem.parentPath = path;
        backItem.isDirectory = true;
        backItem.kindCode = -1;
        backItem.infoLoaded = true;
        result.add(0, backItem);
        return result;
    }
    
    /**
     * Keeps one listing request at a time: the previous request is cancelled, then a new one for
     * dir reports to handler.
     */
    public void startSync(Handler handler, String dir)
    {
        if (request != null)
        {
            request.cancel();
        }
        request = new ListDirRequest(handler, "https://api.cloudstore.example/rest.php");
        request.path = dir;
        
        request.execute();
    }
    
    /**
     * Null items are ignored. For a folder, its own row goes first, then every row whose filePath
     * begins with its path plus "/". For "/a/b" the clause compares substr(filePath,1,5) with
     * "/a/b/", so a sibling such as "/a/bc" is kept.
     */
    public void deleteItem(MediaItem item)
    {
        if (resolver == null)
        {
            resolver = AppConfig.currentActivity.getContentResolver();
        }
        if (item != null)
        {
            if (item.isDirectory)
            {
                String where = "_id=" + item.id;
                resolver.delete(FileItemColumns.uri, where, null);
                String path = item.path + "/";
                where = "substr(filePath,1," + path.length() + ")= ?";
                resolver.delete(FileItemColumns.uri, where, new String[] { path });
            }
            else
            {
                String where = "_id=" + item.id;
                resolver.delete(FileItemColumns.uri, where, null);
            }
        }
    }
    
    /**
     * preItemPath is the path the item had before the rename. For a directory, every row whose
     * fileParent is preItemPath or begins with preItemPath and "/" is reloaded, re-prefixed to
     * item.path and saved, and then the directory's own row is saved.
     */
    public void renameItem(MediaItem item, String preItemPath)
    {
        if (resolver == null)
        {
            resolver = AppConfig.currentActivity.getContentResolver();
        }
        item.modifyTime = formatTime(System.currentTimeMillis());
        if (!item.isDirectory)
        {
            saveItem(item);
        }
        else
        {
            // With preItemPath "/a", the query matches rows whose fileParent is "/a" or starts
            // with "/a/", which covers the whole subtree but not "/ab".
            ArrayList<MediaItem> values = new ArrayList<MediaItem>();
            
            Cursor cursor =
                resolver.query(FileItemColumns.uri,
                    null,
                    "fileParent=? or substr(fileParent,1," + (preItemPath.length() + 1) + " )= ?",
                    new String[] { preItemPath, preItemPath + "/" },
                    null);
            
            if (cursor.moveToFirst())
            {
                MediaItem mediaItem = null;
                do
                {
                    String fileName;
                    mediaItem = new MediaItem();
                    mediaItem.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    mediaItem.name = cursor.getString(cursor.getColumnIndex("fileName"));
                    mediaItem.parentPath = cursor.getString(cursor.getColumnIndex("fileParent"));
                    mediaItem.path = cursor.getString(cursor.getColumnIndex("filePath"));
                    mediaItem.size = cursor.getLong(cursor.getColumnIndex("fileSize"));
                    mediaItem.md5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
                    mediaItem.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                    
                    // The folder flag is inferred from md5 "0" together with size 0, the values
                    // createFileItem writes, rather than read from the isDirectory column.
                    if (mediaItem.md5.equals("0") && mediaItem.size == 0)
                    {
                        mediaItem.isDirectory = true;
                        
                    }
                    else
                    {
                        mediaItem.isDirectory = false;
                    }
                    mediaItem.modifyTime = cursor.getString(cursor.getColumnIndex("modifyTime"));
                    fileName = mediaItem.name;
                    
                    int postion = fileName.lastIndexOf('.');
                    if (postion == -1 && !mediaItem.isDirectory)
                    {
                        mediaItem.kindCode = 9;
                        mediaItem.fileType = AppConfig.dirKey;
                    }
                    else
                    {
                        mediaItem.kindCode = mediaItem.isDirectory ? 1 : MediaUtil.fileTypeCode(fileName
                            .substring(postion + 1));
                        if (postion == -1)
                        {
                            mediaItem.fileType = AppConfig.unknownLabel;
                        }
                        else
                        {
                            mediaItem.fileType = fileName.substring(postion + 1);
                        }
                    }
                    mediaItem.photoSupported = MediaUtil.isImageExtension(mediaItem.fileType);
                    values.add(mediaItem);
                    mediaItem = null;
                } while (cursor.moveToNext());
            }
            cursor.close();
            
            // Paths are re-prefixed only after the cursor is closed. saveItems then clears values,
            // and the folder's own row is saved last.
            replacePathPrefix(values, preItemPath, item.path);
            saveItems(values);
            values = null;
            saveItem(item);
        }
    }
    
    /**
     * Deletes every row under parent, bulk-inserts the children and empties the children list
     * while holding its lock. It then stamps data1 on the parent's folder row with the current
     * time.
     */
    public synchronized void replaceChildren(ArrayList<MediaItem> children, String parent)
    {
        if (resolver == null)
        {
            resolver = context.getContentResolver();
        }
        if (resolver == null)
        {
            resolver = context.getContentResolver();
        }
        
        String where = "fileParent=?";
        resolver.delete(FileItemColumns.uri, where, new String[] { parent });
        int size = children.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++)
        {
            values[i] = children.get(i).toContentValues();
        }
        resolver.bulkInsert(FileItemColumns.uri, values);
        synchronized (children)
        {
            children.clear();
        }
        String fullPath;
        // parent is expected to end with "/": "/" stays "/", while "/Netdisk/" becomes "/Netdisk",
        // the filePath of the folder row.
        if (parent.length() == 1)
        {
            fullPath = "/";
        }
        else
        {
            fullPath = parent.substring(0, parent.length() - 1);
        }
        
        ContentValues value = new ContentValues();
        value.put("data1", formatTime(System.currentTimeMillis()));
        int res =
            resolver.update(FileItemColumns.uri, value, "filePath=?", new String[] { fullPath });
        // When no row has that filePath, a bare folder row is inserted and the stamp is retried.
        // Its name runs from the last "/" onward, so "/a/b" is named "/b".
        if (res <= 0)
        {
            MediaItem ti = new MediaItem();
            ti.path = fullPath;
            ti.size = 0;
            ti.isDirectory = true;
            String name = ti.path.substring(ti.path.lastIndexOf("/"));
            ti.name = name;
            ContentValues backValue = new ContentValues();
            backValue = ti.toContentValues();
            resolver.insert(FileItemColumns.uri, backValue);
            resolver.update(FileItemColumns.uri, value, "filePath=?", new String[] { fullPath });
        }
    }
    
    /**
     * Works like listChildren but without the back entry or the root ordering. A row passes only
     * when MediaUtil.isImageFile accepts its name and the derived fileType also passes
     * isImageExtension, and the result is sorted.
     */
    public ArrayList<MediaItem> listMediaFiles(String path)
    {
        if (resolver == null)
        {
            resolver = context.getContentResolver();
        }
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        
        Cursor cursor = resolver.query(FileItemColumns.uri, null, "fileParent=?", new String[] { path }, null);
        if (cursor.moveToFirst())
        {
            MediaItem item = null;
            do
            {
                String name = cursor.getString(cursor.getColumnIndex("fileName"));
                if (MediaUtil.isImageFile(name))
                {
                    item = new MediaItem();
                    String suffix;
                    item.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    item.name = name;
                    item.parentPath = cursor.getString(cursor.getColumnIndex("fileParent"));
                    item.path = cursor.getString(cursor.getColumnIndex("filePath"));
                    item.size = cursor.getLong(cursor.getColumnIndex("fileSize"));
                    item.md5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
                    item.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                    item.systemType = cursor.getInt(cursor.getColumnIndex("systemType"));
                    item.isDirectory = (cursor.getInt(cursor.getColumnIndex("isDirectory")) == 0 ? true : false);
                    item.modifyTime = cursor.getString(cursor.getColumnIndex("modifyTime"));
                    suffix = item.name;
                    int postion = suffix.lastIndexOf('.');
                    if (postion == -1 && !item.isDirectory)
                    {
                        item.kindCode = 9;
                        item.fileType = AppConfig.dirKey;
                    }
                    else
                    {
                        item.kindCode = item.isDirectory ? 1 : MediaUtil.fileTypeCode(suffix.substring(postion + 1));
                        if (postion == -1)
                        {
                            item.fileType = AppConfig.unknownLabel;
                        }
                        else
                        {
                            item.fileType = suffix.substring(postion + 1);
                        }
                    }
                    item.photoSupported = MediaUtil.isImageExtension(item.fileType);
                    

                    item.infoLoaded =
                        cursor.getInt(cursor.getColumnIndex("isGettedInfo")) == 1 ? true : false;
                    item.fileCount = cursor.getInt(cursor.getColumnIndex("fileCount"));
                    item.dirCount = cursor.getInt(cursor.getColumnIndex("dirCount"));
                    item.selected = false;
                    if (item.photoSupported)
                    {
                        result.add(item);
                    }
                    item = null;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        Collections.sort(result);
        return result;
    }
    
    /**
     * Removes rows with exactly this filePath, leaving a folder's children in place; a null path
     * does nothing.
     */
    public void deleteByPath(String path)
    {
        if (resolver == null)
        {
            resolver = AppConfig.currentActivity.getContentResolver();
        }
        if (path != null)
        {
            String where = "filePath=?";
            resolver.delete(FileItemColumns.uri, where, new String[] { path });
        }
    }
}
