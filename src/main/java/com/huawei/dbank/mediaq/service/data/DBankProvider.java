/*
 * Exposes the app's SQLite tables through the ContentProvider interface: pictures, local and
 * net-disk file listings, download and upload queues, two album tables, scan choices,
 * local-to-cloud path mappings, recent uploads and newbie tasks. Each public operation asks the
 * shared UriMatcher for a code and picks the table from that code. For URIs ending in a numeric
 * segment it also adds an _id condition built from that segment. All operations go through the
 * single static dbHelper, which onCreate sets and switchUserDatabase replaces when the account uid
 * changes. Writes call notifyChange so that cursors returned by query can refresh.
 */
package com.huawei.dbank.mediaq.service.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.dbank.mediaq.config.AppConfig;

import java.util.HashMap;

/**
 * Apart from the framework's own state, everything here is static: the matcher, the projection
 * maps, dbHelper and databaseName. Every provider instance and the static switchUserDatabase
 * therefore share one helper, and replacing it affects all callers at once.
 */
public class DBankProvider extends ContentProvider {

    /**
     * @Fields uriMatcher : uri匹配
     */
    private static final UriMatcher uriMatcher;

    /**
     * Match codes come in pairs. Each odd code is a whole-table URI, and the even code after it is
     * the same path plus a numeric segment that addresses one row by _id. UriMatcher returns
     * NO_MATCH for anything else, and the first switch in every operation below rejects that with
     * IllegalArgumentException.
     */
    private static final int PICTURE = 1;

    private static final int PICTURE_ID = 2;

    private static final int FILE_INFO = 3;

    private static final int FILE_INFO_ID = 4;

    private static final int LAUNCHER = 5;

    private static final int LAUNCHER_ID = 6;

    private static final int DOWNLOAD_LIST = 7;

    private static final int DOWNLOAD_LIST_ID = 8;

    private static final int NETDISK_FILE_INFO = 9;

    private static final int NETDISK_FILE_INFO_ID = 10;

    private static final int UPLOAD_LIST = 11;

    private static final int UPLOAD_LIST_ID = 12;

    private static final int ALBUM = 13;

    private static final int ALBUM_ID = 14;

    private static final int Scan_Choice = 15;

    private static final int Scan_Choice_ID = 16;

    private static final int LOCAL_MAPPING_CLOUD = 17;

    private static final int LOCAL_MAPPING_CLOUD_ID = 18;

    private static final int ALBUM1 = 19;

    private static final int ALBUM1_ID = 20;

    private static final int RECENTLY_UPLOAD = 21;

    private static final int RECENTLY_UPLOAD_ID = 22;

    private static final int NEWBIE_TASK = 23;

    private static final int NEWBIE_TASK_ID = 24;

    static {
        // All paths are registered under one authority. A '#' pattern matches only a segment of
        // digits, so picture/42 yields PICTURE_ID while picture/abc matches nothing and is
        // rejected as an unknown URI.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "picture", PICTURE);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "picture/#", PICTURE_ID);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "fileitem", FILE_INFO);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "fileitem/#", FILE_INFO_ID);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "launcher", LAUNCHER);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "launcher/#", LAUNCHER_ID);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "downloaditem", DOWNLOAD_LIST);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "downloaditem/#", DOWNLOAD_LIST_ID);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "netdiskfileitem", NETDISK_FILE_INFO);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "netdiskfileitem/#", NETDISK_FILE_INFO_ID);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "uploaditem", UPLOAD_LIST);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "uploaditem/#", UPLOAD_LIST_ID);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "album", ALBUM);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "album/#", ALBUM_ID);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "scanchoice", Scan_Choice);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "scanchoice/#", Scan_Choice_ID);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "localmappingcloud", LOCAL_MAPPING_CLOUD);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "localmappingcloud/#",
                LOCAL_MAPPING_CLOUD_ID);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "album1", ALBUM1);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "album1/#", ALBUM1_ID);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "recentlyfileitem", RECENTLY_UPLOAD);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "recentlyfileitem/#",
                RECENTLY_UPLOAD_ID);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "newbietask", NEWBIE_TASK);
        uriMatcher.addURI("com.huawei.dbank.mediaq.provider.DBank", "newbietask/#", NEWBIE_TASK_ID);
    }

    /**
     * There is one projection map per table, and each maps a column name a caller may request to
     * the same column name. Passed to SQLiteQueryBuilder.setProjectionMap, a map acts as the
     * allowed column list. A plain requested column that is missing from the map makes the query
     * throw IllegalArgumentException, and a null projection selects every value in the map.
     */
    private static HashMap pictureProjectionMap;

    private static HashMap fileInfoProjectionMap;

    private static HashMap downloadListProjectionMap;

    private static HashMap uploadListProjectionMap;

    private static HashMap netdiskFileInfoProjectionMap;

    private static HashMap albumProjectionMap;

    private static HashMap album1ProjectionMap;

    private static HashMap scanChoiceProjectionMap;

    private static HashMap localMappingProjectionMap;

    private static HashMap recentlyUploadProjectionMap;

    private static HashMap newbieTaskProjectionMap;

    /**
     * The one helper that every operation uses. It is volatile so that a thread reading it after
     * switchUserDatabase has run sees the new helper rather than a cached reference to the old
     * one.
     */
    private static volatile DatabaseHelper dbHelper;

    static {
        // The maps are HashMaps, so a null projection returns columns in hash order, not in the
        // order of these puts. Readers must therefore find columns by name, for example with
        // getColumnIndex, never by position. Several tables also carry spare data1 to data6
        // columns whose meaning is not set by this class.
        pictureProjectionMap = new HashMap();
        pictureProjectionMap.put("_id", "_id");
        pictureProjectionMap.put("pictureUrl", "pictureUrl");
        pictureProjectionMap.put("pictureMD5", "pictureMD5");
        pictureProjectionMap.put("pictureData", "pictureData");

        fileInfoProjectionMap = new HashMap();
        fileInfoProjectionMap.put("_id", "_id");
        fileInfoProjectionMap.put("fileName", "fileName");
        fileInfoProjectionMap.put("filePath", "filePath");
        fileInfoProjectionMap.put("fileSize", "fileSize");
        fileInfoProjectionMap.put("fileMD5", "fileMD5");
        fileInfoProjectionMap.put("createTime", "createTime");
        fileInfoProjectionMap.put("modifyTime", "modifyTime");
        fileInfoProjectionMap.put("isDirectory", "isDirectory");
        fileInfoProjectionMap.put("fileParent", "fileParent");
        fileInfoProjectionMap.put("filetype", "filetype");
        fileInfoProjectionMap.put("isPhotoSupport", "isPhotoSupport");
        fileInfoProjectionMap.put("dirCount", "dirCount");
        fileInfoProjectionMap.put("fileCount", "fileCount");
        fileInfoProjectionMap.put("isGettedInfo", "isGettedInfo");
        fileInfoProjectionMap.put("systemType", "systemType");
        fileInfoProjectionMap.put("data1", "data1");
        fileInfoProjectionMap.put("data2", "data2");
        fileInfoProjectionMap.put("data3", "data3");
        fileInfoProjectionMap.put("data4", "data4");

        downloadListProjectionMap = new HashMap();
        downloadListProjectionMap.put("_id", "_id");
        downloadListProjectionMap.put("itemName", "itemName");
        downloadListProjectionMap.put("downloadURL", "downloadURL");
        downloadListProjectionMap.put("savePath", "savePath");
        downloadListProjectionMap.put("saveName", "saveName");
        downloadListProjectionMap.put("itemSize", "itemSize");
        downloadListProjectionMap.put("itemStatus", "itemStatus");
        downloadListProjectionMap.put("downloadTime", "downloadTime");
        downloadListProjectionMap.put("filePath", "filePath");
        downloadListProjectionMap.put("fromWhere", "fromWhere");
        downloadListProjectionMap.put("fileMD5", "fileMD5");
        downloadListProjectionMap.put("data1", "data1");
        downloadListProjectionMap.put("data2", "data2");
        downloadListProjectionMap.put("data3", "data3");
        downloadListProjectionMap.put("data4", "data4");
        downloadListProjectionMap.put("data5", "data5");

        uploadListProjectionMap = new HashMap();
        uploadListProjectionMap.put("_id", "_id");
        uploadListProjectionMap.put("itemName", "itemName");
        uploadListProjectionMap.put("uploadPath", "uploadPath");
        uploadListProjectionMap.put("filePath", "filePath");
        uploadListProjectionMap.put("itemSize", "itemSize");
        uploadListProjectionMap.put("itemStatus", "itemStatus");
        uploadListProjectionMap.put("uploadTime", "uploadTime");
        uploadListProjectionMap.put("saveName", "saveName");
        uploadListProjectionMap.put("uploadLength", "uploadLength");
        uploadListProjectionMap.put("rootfs", "rootfs");
        uploadListProjectionMap.put("data1", "data1");
        uploadListProjectionMap.put("data2", "data2");
        uploadListProjectionMap.put("data3", "data3");
        uploadListProjectionMap.put("data4", "data4");
        uploadListProjectionMap.put("data5", "data5");
        uploadListProjectionMap.put("groupId", "groupId");

        netdiskFileInfoProjectionMap = new HashMap();
        netdiskFileInfoProjectionMap.put("_id", "_id");
        netdiskFileInfoProjectionMap.put("fileName", "fileName");
        netdiskFileInfoProjectionMap.put("filePath", "filePath");
        netdiskFileInfoProjectionMap.put("fileSize", "fileSize");
        netdiskFileInfoProjectionMap.put("fileMD5", "fileMD5");
        netdiskFileInfoProjectionMap.put("createTime", "createTime");
        netdiskFileInfoProjectionMap.put("modifyTime", "modifyTime");
        netdiskFileInfoProjectionMap.put("isDirectory", "isDirectory");
        netdiskFileInfoProjectionMap.put("fileParent", "fileParent");
        netdiskFileInfoProjectionMap.put("filetype", "filetype");
        netdiskFileInfoProjectionMap.put("isPhotoSupport",
                "isPhotoSupport");

        albumProjectionMap = new HashMap();
        albumProjectionMap.put("_id", "_id");
        albumProjectionMap.put("picture_name", "picture_name");
        albumProjectionMap.put("picture_path", "picture_path");
        albumProjectionMap.put("thumb_path", "thumb_path");
        albumProjectionMap.put("picture_size", "picture_size");
        albumProjectionMap.put("time_modified", "time_modified");
        albumProjectionMap.put("time_upload", "time_upload");
        albumProjectionMap.put("selected", "selected");
        albumProjectionMap.put("uploaded", "uploaded");
        albumProjectionMap.put("album_name", "album_name");
        albumProjectionMap.put("album_path", "album_path");
        albumProjectionMap.put("account", "account");
        albumProjectionMap.put("data1", "data1");
        albumProjectionMap.put("data2", "data2");
        albumProjectionMap.put("data3", "data3");
        albumProjectionMap.put("data4", "data4");
        albumProjectionMap.put("data5", "data5");

        // This map repeats albumProjectionMap key for key but serves the separate album1 table. A
        // column added to one of the two tables needs adding to its own map, or queries naming
        // that column will throw.
        album1ProjectionMap = new HashMap();
        album1ProjectionMap.put("_id", "_id");
        album1ProjectionMap.put("picture_name", "picture_name");
        album1ProjectionMap.put("picture_path", "picture_path");
        album1ProjectionMap.put("thumb_path", "thumb_path");
        album1ProjectionMap.put("picture_size", "picture_size");
        album1ProjectionMap.put("time_modified", "time_modified");
        album1ProjectionMap.put("time_upload", "time_upload");
        album1ProjectionMap.put("selected", "selected");
        album1ProjectionMap.put("uploaded", "uploaded");
        album1ProjectionMap.put("album_name", "album_name");
        album1ProjectionMap.put("album_path", "album_path");
        album1ProjectionMap.put("account", "account");
        album1ProjectionMap.put("data1", "data1");
        album1ProjectionMap.put("data2", "data2");
        album1ProjectionMap.put("data3", "data3");
        album1ProjectionMap.put("data4", "data4");
        album1ProjectionMap.put("data5", "data5");

        scanChoiceProjectionMap = new HashMap();
        scanChoiceProjectionMap.put("_id", "_id");
        scanChoiceProjectionMap.put("choiceAll", "choiceAll");
        scanChoiceProjectionMap.put("choiceOnly", "choiceOnly");
        scanChoiceProjectionMap.put("data1", "data1");
        scanChoiceProjectionMap.put("data2", "data2");
        scanChoiceProjectionMap.put("data3", "data3");
        scanChoiceProjectionMap.put("data4", "data4");
        scanChoiceProjectionMap.put("data5", "data5");
        scanChoiceProjectionMap.put("data6", "data6");

        localMappingProjectionMap = new HashMap();
        localMappingProjectionMap.put("_id", "_id");
        localMappingProjectionMap.put("localPath", "localPath");
        localMappingProjectionMap.put("localName", "localName");
        localMappingProjectionMap.put("cloudPath", "cloudPath");
        localMappingProjectionMap.put("cloudName", "cloudName");
        localMappingProjectionMap.put("data1", "data1");
        localMappingProjectionMap.put("data2", "data2");
        localMappingProjectionMap.put("data3", "data3");
        localMappingProjectionMap.put("data4", "data4");
        localMappingProjectionMap.put("data5", "data5");
        localMappingProjectionMap.put("data6", "data6");

        recentlyUploadProjectionMap = new HashMap();
        recentlyUploadProjectionMap.put("_id", "_id");
        recentlyUploadProjectionMap.put("fileName", "fileName");
        recentlyUploadProjectionMap.put("filePath", "filePath");
        recentlyUploadProjectionMap.put("fileSize", "fileSize");
        recentlyUploadProjectionMap.put("fileMD5", "fileMD5");
        recentlyUploadProjectionMap.put("createTime", "createTime");
        recentlyUploadProjectionMap.put("modifyTime", "modifyTime");
        recentlyUploadProjectionMap.put("fileParent", "fileParent");
        recentlyUploadProjectionMap.put("filetype", "filetype");
        recentlyUploadProjectionMap.put("isPhotoSupport",
                "isPhotoSupport");
        recentlyUploadProjectionMap.put("isGettedInfo", "isGettedInfo");
        recentlyUploadProjectionMap.put("uploadTime", "uploadTime");
        recentlyUploadProjectionMap.put("source", "source");
        recentlyUploadProjectionMap.put("ip", "ip");
        recentlyUploadProjectionMap.put("data1", "data1");
        recentlyUploadProjectionMap.put("data2", "data2");
        recentlyUploadProjectionMap.put("data3", "data3");
        recentlyUploadProjectionMap.put("data4", "data4");
        recentlyUploadProjectionMap.put("data5", "data5");

        // The order of these puts has no effect on a HashMap. What matters is that every column a
        // caller requests from newbie_task appears here, _id included, so that a single-row query
        // on newbietask/# can return it.
        newbieTaskProjectionMap = new HashMap();
        newbieTaskProjectionMap.put("capacity", "capacity");
        newbieTaskProjectionMap.put("data1", "data1");
        newbieTaskProjectionMap.put("data2", "data2");
        newbieTaskProjectionMap.put("data3", "data3");
        newbieTaskProjectionMap.put("data4", "data4");
        newbieTaskProjectionMap.put("data5", "data5");
        newbieTaskProjectionMap.put("download_url", "download_url");
        newbieTaskProjectionMap.put("info", "info");
        newbieTaskProjectionMap.put("local_status", "local_status");
        newbieTaskProjectionMap.put("logo", "logo");
        newbieTaskProjectionMap.put("name", "name");
        newbieTaskProjectionMap.put("server_id", "server_id");
        newbieTaskProjectionMap.put("server_status", "server_status");
        newbieTaskProjectionMap.put("type", "type");
        newbieTaskProjectionMap.put("_id", "_id");
        newbieTaskProjectionMap.put("package_name", "package_name");
        newbieTaskProjectionMap.put("download_progress", "download_progress");
        newbieTaskProjectionMap.put("date_installed", "date_installed");
    }

    /**
     * Bulk path for newbietask. It writes every entry into newbie_task inside one transaction, so
     * the batch commits once instead of once per row. The returned count is the array length, not
     * the number of rows SQLite accepted, because db.insert reports an SQL error by returning -1
     * rather than throwing. A null array inserts nothing and returns 0.
     */
    private static int insertNewbieTasks(Uri uri, ContentValues[] valuesArray) {
        int count = 0;
        if (uriMatcher.match(uri) != NEWBIE_TASK) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (valuesArray != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // beginTransaction opens an exclusive transaction. The inserts below become visible to
            // other connections only when endTransaction commits.
            db.beginTransaction();
            count = valuesArray.length;
            for (ContentValues contentValues : valuesArray) {
                // Each entry is copied, and no nullColumnHack is given. An entry holding no values
                // at all therefore cannot form an INSERT: db.insert returns -1 for it, but it
                // still counts toward the returned total.
                db.insert("newbie_task", null, new ContentValues(contentValues));
            }
            // setTransactionSuccessful must run before endTransaction. Without it, endTransaction
            // rolls back every insert in the batch.
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return count;
    }

    // 每个帐号对应一个数据库；帐号变化时重建数据库连接
    static String databaseName = "";

    /**
     * Points the provider at the database file recorded for the current AppConfig.uid, creating
     * that record the first time a uid is seen. It is synchronized on the class, so two switches
     * never build helpers at the same time. It does nothing when uid is empty. When databaseName
     * already equals uid + ".db" ignoring case it only logs; for example, uid 1001 with
     * databaseName 1001.DB counts as current.
     */
    public static synchronized void switchUserDatabase() {
        if (!AppConfig.uid.equals("")) {
            if (!databaseName.equalsIgnoreCase(AppConfig.uid + ".db")) {
                // The previous helper is held here so it can be closed only after dbHelper already
                // points at the new one. Any caller that reads dbHelper after the assignment gets
                // the new helper, not one about to be closed.
                DatabaseHelper oldHelper = dbHelper;
                // The preferences file db_name_table maps each uid to its database file name. It
                // also holds an "empty" flag that stays true until the first mapping is written.
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences sharedPreferences = AppConfig.appContext.getSharedPreferences("db_name_table", 0);
                // 表空，当前用户不存在对应的数据库
                if (sharedPreferences.getBoolean("empty", true)) {
                    // Example: for the very first uid 1001, databaseName becomes 1001.db, and one
                    // commit writes empty=false together with 1001 -> 1001.db.
                    databaseName = AppConfig.uid + ".db";
                    sharedPreferences.edit().putBoolean("empty", false).putString(AppConfig.uid, databaseName)
                            .commit();
                } else {
                    // 获取当前用户对应的数据库
                    databaseName = sharedPreferences.getString(AppConfig.uid, "");
                    // 新用户
                    if (databaseName.equals("")) {
                        // Example: the table already has entries but uid 2002 is new. getString
                        // fell back to its default, so 2002.db is built and stored with the same
                        // single commit as above.
                        databaseName = AppConfig.uid + ".db";
                        sharedPreferences.edit().putBoolean("empty", false)
                                .putString(AppConfig.uid, databaseName).commit();
                    }
                }

                // 重建数据库
                DatabaseHelper newHelper = new DatabaseHelper(AppConfig.appContext);
                // The new database is opened up to 21 times. index is tested before it is
                // incremented, so attempts run while index is 0 through 20, and the 22nd pass
                // breaks out. Each attempt sleeps 100 ms first, so repeated failures hold the
                // class lock for at least about 2.1 seconds.
                boolean connectSuccess = false;
                int index = 0;
                // 打开数据库失败时重试
                do {
                    if (index++ > 20) {
                        break;
                    }
                    try {
                        // The sleep also runs before the first attempt, so even a switch that
                        // succeeds at once waits 100 ms.
                        Thread.sleep(100);
                        // getWritableDatabase is called only to check that an open succeeds; the
                        // returned database is not kept in this method.
                        newHelper.getWritableDatabase();
                        connectSuccess = true;
                    } catch (Exception e) {
                        connectSuccess = false;
                        // A failed open is only printed; the loop goes on to the next attempt
                        // until the limit above is reached.
                        e.printStackTrace();
                    }
                } while (!connectSuccess);
                dbHelper = newHelper;
                if (oldHelper != null) {
                    // oldHelper is null when no helper existed yet, for example if this runs in a
                    // process before the provider's onCreate.
                    oldHelper.close();
                }

            } else {
                Log.i("DBankProvider", "数据库已存在，不需重新初始化");
            }
        }
    }

    /**
     * Same batch pattern as insertNewbieTasks, except that each entry is copied and given an empty
     * string for fileName and filePath when that key is absent. A key the caller set to null
     * explicitly is kept as null, because containsKey is true for it. The copy leaves the caller's
     * ContentValues unchanged.
     */
    private static int insertRecentlyUploads(Uri uri, ContentValues[] valuesArray) {
        int count = 0;
        if (uriMatcher.match(uri) != RECENTLY_UPLOAD) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (valuesArray != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            count = valuesArray.length;
            for (ContentValues contentValues : valuesArray) {
                ContentValues values = new ContentValues(contentValues);
                if (values.containsKey("fileName") == false) {
                    values.put("fileName", "");
                }
                if (values.containsKey("filePath") == false) {
                    values.put("filePath", "");
                }
                // fileName is named as the nullColumnHack. Since the defaults above guarantee at
                // least two keys, the hack never comes into play here.
                db.insert("recentlyUpload", "fileName", values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return count;
    }

    /**
     * Inserts into album without copying or adding defaults. Null array entries are skipped but
     * still counted: for example, [a, null, b] inserts two rows and returns 3.
     */
    private static int insertAlbums(Uri uri, ContentValues[] valuesArray) {
        int count = 0;
        if (uriMatcher.match(uri) != ALBUM) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (valuesArray != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            count = valuesArray.length;
            for (ContentValues contentValues : valuesArray) {
                // An entry that is non-null but empty still inserts a row, because picture_name is
                // the nullColumnHack and SQLite is given a NULL for that column.
                if (contentValues != null) {
                    db.insert("album", "picture_name", contentValues);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return count;
    }

    /**
     * Works like insertAlbums but targets the album1 table, with the same skipping of null entries
     * and the same counting rule.
     */
    private static int insertAlbum1s(Uri uri, ContentValues[] valuesArray) {
        int count = 0;
        if (uriMatcher.match(uri) != ALBUM1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (valuesArray != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            count = valuesArray.length;
            for (ContentValues contentValues : valuesArray) {
                if (contentValues != null) {
                    db.insert("album1", "picture_name", contentValues);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return count;
    }

    /**
     * Works like insertRecentlyUploads but targets netdiskfileinfo. It applies the same
     * empty-string defaults for fileName and filePath and returns the array length the same way.
     */
    private static int insertNetdiskFileInfos(Uri uri, ContentValues[] valuesArray) {
        int count = 0;
        if (uriMatcher.match(uri) != NETDISK_FILE_INFO) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (valuesArray != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            count = valuesArray.length;
            for (ContentValues contentValues : valuesArray) {
                ContentValues values = new ContentValues(contentValues);
                if (values.containsKey("fileName") == false) {
                    values.put("fileName", "");
                }
                if (values.containsKey("filePath") == false) {
                    values.put("filePath", "");
                }
                db.insert("netdiskfileinfo", "fileName", values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return count;
    }

    /**
     * Only six collection URIs accept batches: fileitem is handled inline, and netdiskfileitem,
     * album, album1, recentlyfileitem and newbietask go to their insert helpers. Every other
     * match, including row URIs such as fileitem/7, throws. A single notifyChange on the
     * collection URI follows the whole batch, instead of one per row, and it is sent even when a
     * null array inserted nothing.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
        case FILE_INFO:
            if (uriMatcher.match(uri) != FILE_INFO) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // Same defaults as insertRecentlyUploads; a null array leaves count at 0 and skips the
            // transaction.
            if (values != null) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                count = values.length;
                for (ContentValues contentValues : values) {
                    ContentValues tempValues = new ContentValues(contentValues);
                    if (tempValues.containsKey("fileName") == false) {
                        tempValues.put("fileName", "");
                    }
                    if (tempValues.containsKey("filePath") == false) {
                        tempValues.put("filePath", "");
                    }
                    // An SQL error on one row returns -1 rather than throwing, so the loop
                    // continues and the transaction still commits the other rows.
                    db.insert("fileinfo", "fileName", tempValues);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                count = values.length;
            }
            break;
        case NETDISK_FILE_INFO:
            count = insertNetdiskFileInfos(uri, values);
            break;
        case ALBUM:
            count = insertAlbums(uri, values);
            break;
        case ALBUM1:
            count = insertAlbum1s(uri, values);
            break;
        case RECENTLY_UPLOAD:
            count = insertRecentlyUploads(uri, values);
            break;
        case NEWBIE_TASK:
            count = insertNewbieTasks(uri, values);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Collection URIs pass where and whereArgs straight to SQLite, so a null where deletes every
     * row of the table. Row URIs put _id=<last segment> in front and wrap any caller where in
     * parentheses. For example, picture/42 with where "pictureUrl=?" becomes "_id=42 AND
     * (pictureUrl=?)", which stops an OR inside the caller's clause from escaping the id filter.
     * whereArgs bind only the caller's '?' marks, because the id is written into the text
     * literally.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
        case PICTURE:
            count = db.delete("picture", where, whereArgs);
            break;
        case PICTURE_ID:
            // For picture/42, getPathSegments returns [picture, 42]; index 1 is the id, and the
            // '#' pattern has already ensured it is all digits.
            String pictureId = (String) uri.getPathSegments().get(1);
            String pictureWhere = "_id=" + pictureId;

            if (!TextUtils.isEmpty(where)) {
                pictureWhere = pictureWhere + " AND (" + where + ')';
            }
            count = db.delete("picture", pictureWhere, whereArgs);
            break;
        case FILE_INFO:
            // The returned count is the number of rows SQLite reports as removed, which is 0 when
            // where matches nothing.
            count = db.delete("fileinfo", where, whereArgs);
            break;
        case FILE_INFO_ID:
            String infoId = (String) uri.getPathSegments().get(1);
            String infoWhere = "_id=" + infoId;
            if (!TextUtils.isEmpty(where)) {
                infoWhere = infoWhere + " AND (" + where + ')';
            }
            count = db.delete("fileinfo", infoWhere, whereArgs);
            break;
        case DOWNLOAD_LIST:
            count = db.delete("downloadlist", where, whereArgs);
            break;
        case DOWNLOAD_LIST_ID:
            String downloadId = (String) uri.getPathSegments().get(1);
            String downloadWhere = "_id=" + downloadId;
            if (!TextUtils.isEmpty(where)) {
                downloadWhere = downloadWhere + " AND (" + where + ')';
            }
            count = db.delete("downloadlist", downloadWhere, whereArgs);
            break;
        case NETDISK_FILE_INFO:
            count = db.delete("netdiskfileinfo", where, whereArgs);
            break;
        case NETDISK_FILE_INFO_ID:
            String netdiskFileInfoId = (String) uri.getPathSegments().get(1);
            String netdiskFileInfoWhere = "_id=" + netdiskFileInfoId;
            if (!TextUtils.isEmpty(where)) {
                netdiskFileInfoWhere = netdiskFileInfoWhere + " AND (" + where + ')';
            }
            count = db.delete("netdiskfileinfo", netdiskFileInfoWhere, whereArgs);
            break;
        case UPLOAD_LIST:
            count = db.delete("uploadlist", where, whereArgs);
            break;
        case UPLOAD_LIST_ID:
            String uploadId = (String) uri.getPathSegments().get(1);
            String uploadWhere = "_id=" + uploadId;
            if (!TextUtils.isEmpty(where)) {
                uploadWhere = uploadWhere + " AND (" + where + ')';
            }
            count = db.delete("uploadlist", uploadWhere, whereArgs);
            break;
        case ALBUM:
            count = db.delete("album", where, whereArgs);
            break;
        case ALBUM_ID:
            String albumId = uri.getPathSegments().get(1);
            String albumWhere = "_id=" + albumId;
            if (!TextUtils.isEmpty(where)) {
                albumWhere = albumWhere + " AND (" + where + ')';
            }
            count = db.delete("album", albumWhere, whereArgs);
            break;
        case Scan_Choice:
            count = db.delete("scan_choice", where, whereArgs);
            break;
        case Scan_Choice_ID:
            String scanChoiceId = (String) uri.getPathSegments().get(1);
            String scanChoiceWhere = "_id=" + scanChoiceId;
            if (!TextUtils.isEmpty(where)) {
                scanChoiceWhere = scanChoiceWhere + " AND (" + where + ')';
            }
            count = db.delete("scan_choice", scanChoiceWhere, whereArgs);
            break;
        case LOCAL_MAPPING_CLOUD:
            count = db.delete("local2cloudMapping", where, whereArgs);
            break;
        case LOCAL_MAPPING_CLOUD_ID:
            String localMappingCloudId = (String) uri.getPathSegments().get(1);
            String localMappingCloudWhere = "_id=" + localMappingCloudId;
            if (!TextUtils.isEmpty(where)) {
                localMappingCloudWhere = localMappingCloudWhere + " AND (" + where + ')';
            }
            count = db.delete("local2cloudMapping", localMappingCloudWhere, whereArgs);
            break;
        case ALBUM1:
            count = db.delete("album1", where, whereArgs);
            break;
        case ALBUM1_ID:
            String album1Id = (String) uri.getPathSegments().get(1);
            String album1Where = "_id=" + album1Id;
            if (!TextUtils.isEmpty(where)) {
                album1Where = album1Where + " AND (" + where + ')';
            }
            count = db.delete("album1", album1Where, whereArgs);
            break;
        case RECENTLY_UPLOAD:
            count = db.delete("recentlyUpload", where, whereArgs);
            break;
        case RECENTLY_UPLOAD_ID:
            String recentlyUploadId = (String) uri.getPathSegments().get(1);
            String recentlyUploadWhere = "_id=" + recentlyUploadId;
            if (!TextUtils.isEmpty(where)) {
                recentlyUploadWhere += " AND (" + where + ')';
            }
            count = db.delete("recentlyUpload", recentlyUploadWhere, whereArgs);
            break;
        case NEWBIE_TASK:
            count = db.delete("newbie_task", where, whereArgs);
            break;
        case NEWBIE_TASK_ID:
            String newbieTaskId = (String) uri.getPathSegments().get(1);
            String newbieTaskWhere = "_id=" + newbieTaskId;
            if (!TextUtils.isEmpty(where)) {
                newbieTaskWhere += " AND (" + where + ")";
            }
            count = db.delete("newbie_task", newbieTaskWhere, whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The notification goes out on the URI as the caller passed it, and it is sent even when
        // nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Each collection code maps to a vnd.android.cursor.dir type, and its row code maps to the
     * vnd.android.cursor.item type with the same subtype; for example, album gives a dir type and
     * album/3 an item type. A code with no case here throws rather than returning null.
     */
    @Override
    public String getType(Uri uri) {
        String type = "";
        switch (uriMatcher.match(uri)) {
        case PICTURE:
            type = "vnd.android.cursor.dir/vnd.huawei.picture";
            break;
        case FILE_INFO:
            type = "vnd.android.cursor.dir/vnd.huawei.fileitem";
            break;
        case DOWNLOAD_LIST:
            type = "vnd.android.cursor.dir/vnd.huawei.downloaditem";
            break;
        case NETDISK_FILE_INFO:
            type = "vnd.android.cursor.dir/vnd.huawei.netdiskfileitem";
            break;
        case UPLOAD_LIST:
            type = "vnd.android.cursor.dir/vnd.huawei.uploaditem";
            break;
        case PICTURE_ID:
            type = "vnd.android.cursor.item/vnd.huawei.picture";
            break;
        case FILE_INFO_ID:
            type = "vnd.android.cursor.item/vnd.huawei.fileitem";
            break;
        case DOWNLOAD_LIST_ID:
            type = "vnd.android.cursor.item/vnd.huawei.downloaditem";
            break;
        case NETDISK_FILE_INFO_ID:
            type = "vnd.android.cursor.item/vnd.huawei.netdiskfileitem";
            break;
        case UPLOAD_LIST_ID:
            type = "vnd.android.cursor.item/vnd.huawei.uploaditem";
            break;
        case ALBUM:
            type = "vnd.android.cursor.dir/vnd.huawei.album";
            break;
        case ALBUM_ID:
            type = "vnd.android.cursor.item/vnd.huawei.album";
            break;
        case Scan_Choice:
            type = "vnd.android.cursor.dir/vnd.huawei.scanchoice";
            break;
        case Scan_Choice_ID:
            type = "vnd.android.cursor.item/vnd.huawei.scanchoice";
            break;
        case LOCAL_MAPPING_CLOUD:
            type = "vnd.android.cursor.dir/vnd.huawei.localmappingcloud";
            break;
        case LOCAL_MAPPING_CLOUD_ID:
            type = "vnd.android.cursor.item/vnd.huawei.localmappingcloud";
            break;
        case ALBUM1:
            type = "vnd.android.cursor.dir/vnd.huawei.album1";
            break;
        case ALBUM1_ID:
            type = "vnd.android.cursor.item/vnd.huawei.album1";
            break;
        case RECENTLY_UPLOAD:
            type = "vnd.android.cursor.dir/vnd.huawei.recentlyfileitem";
            break;
        case RECENTLY_UPLOAD_ID:
            type = "vnd.android.cursor.item/vnd.huawei.recentlyfileitem";
            break;
        case NEWBIE_TASK:
            type = "vnd.android.cursor.dir/vnd.huawei.newbietask";
            break;
        case NEWBIE_TASK_ID:
            type = "vnd.android.cursor.item/vnd.huawei.newbietask";
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    /**
     * Single-row insert, accepted only for collection URIs; row URIs and unknown paths throw. Each
     * branch builds the new row's URI from that table's Columns.uri constant plus the rowId, and
     * notifies on that row URI, not on the URI passed in. A null values argument skips both the
     * insert and the notification, and the method returns null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri rowUri = null;
        switch (uriMatcher.match(uri)) {
        case PICTURE:
            if (uriMatcher.match(uri) != PICTURE) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (values != null) {
                // The copy keeps the empty-string defaults for pictureUrl and pictureData out of
                // the caller's ContentValues. With both keys always present, the pictureData
                // nullColumnHack is never needed.
                ContentValues tempValues = new ContentValues(values);
                if (tempValues.containsKey("pictureUrl") == false) {
                    tempValues.put("pictureUrl", "");
                }

                if (tempValues.containsKey("pictureData") == false) {
                    tempValues.put("pictureData", "");
                }

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long rowId = db.insert("picture", "pictureData", tempValues);
                // rowId must be positive. db.insert returns -1 on failure, and that is turned into
                // an SQLException for the caller instead of returning a URI.
                if (rowId > 0) {
                    // Example: rowId 5 appends /5 to PictureColumns.uri. That URI is returned to
                    // the caller and is also the one observers are notified on.
                    rowUri = ContentUris.withAppendedId(PictureColumns.uri, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
        case FILE_INFO:
            if (uriMatcher.match(uri) != FILE_INFO) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (values != null) {
                ContentValues tempValues = new ContentValues(values);
                if (tempValues.containsKey("fileName") == false) {
                    tempValues.put("fileName", "");
                }
                if (tempValues.containsKey("filePath") == false) {
                    tempValues.put("filePath", "");
                }

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long rowId = db.insert("fileinfo", "fileName", tempValues);
                if (rowId > 0) {
                    rowUri = ContentUris.withAppendedId(FileItemColumns.uri, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
        case DOWNLOAD_LIST:
            if (uriMatcher.match(uri) != DOWNLOAD_LIST) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (values != null) {

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // downloadlist, uploadlist, album, scan_choice, local2cloudMapping and album1 all
                // store the caller's values as given, with no copy and no defaults added.
                long rowId = db.insert("downloadlist", "itemName", values);
                if (rowId > 0) {
                    rowUri = ContentUris.withAppendedId(DownloadItemColumns.uri, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
        case NETDISK_FILE_INFO:
            if (uriMatcher.match(uri) != NETDISK_FILE_INFO) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (values != null) {
                ContentValues tempValues = new ContentValues(values);
                if (tempValues.containsKey("fileName") == false) {
                    tempValues.put("fileName", "");
                }
                if (tempValues.containsKey("filePath") == false) {
                    tempValues.put("filePath", "");
                }

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long rowId = db.insert("netdiskfileinfo", "fileName", tempValues);
                if (rowId > 0) {
                    rowUri = ContentUris.withAppendedId(NetdiskFileItemColumns.uri, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
        case UPLOAD_LIST:
            if (uriMatcher.match(uri) != UPLOAD_LIST) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (values != null) {

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long rowId = db.insert("uploadlist", "itemName", values);
                if (rowId > 0) {
                    rowUri = ContentUris.withAppendedId(UploadItemColumns.uri, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
        case ALBUM:
            if (uriMatcher.match(uri) != ALBUM) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (values != null) {

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long rowId = db.insert("album", "picture_name", values);
                if (rowId > 0) {
                    rowUri = ContentUris.withAppendedId(AlbumColumns.uri, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
        case Scan_Choice:
            if (uriMatcher.match(uri) != Scan_Choice) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (values != null) {

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // choiceAll is the nullColumnHack here, so an empty values set still inserts a
                // row, with choiceAll NULL.
                long rowId = db.insert("scan_choice", "choiceAll", values);
                if (rowId > 0) {
                    rowUri = ContentUris.withAppendedId(ScanChoiceColumns.uri, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
        case LOCAL_MAPPING_CLOUD:
            if (uriMatcher.match(uri) != LOCAL_MAPPING_CLOUD) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (values != null) {

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // With no nullColumnHack, an empty values set cannot be inserted. db.insert
                // returns -1, and this branch then throws SQLException.
                long rowId = db.insert("local2cloudMapping", null, values);
                if (rowId > 0) {
                    rowUri = ContentUris.withAppendedId(LocalMappingCloudColumns.uri, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
        case ALBUM1:
            if (uriMatcher.match(uri) != ALBUM1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (values != null) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long rowId = db.insert("album1", "picture_name", values);
                if (rowId > 0) {
                    rowUri = ContentUris.withAppendedId(Album1Columns.uri, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
        case RECENTLY_UPLOAD:
            if (uriMatcher.match(uri) != RECENTLY_UPLOAD) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (values != null) {
                ContentValues tempValues = new ContentValues(values);
                if (tempValues.containsKey("fileName") == false) {
                    tempValues.put("fileName", "");
                }
                if (tempValues.containsKey("filePath") == false) {
                    tempValues.put("filePath", "");
                }

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long rowId = db.insert("recentlyUpload", "fileName",
                        tempValues);
                if (rowId > 0) {
                    rowUri = ContentUris.withAppendedId(RecentlyFileItemColumns.uri, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
        case NEWBIE_TASK:
            if (uriMatcher.match(uri) != NEWBIE_TASK) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (values != null) {
                // The values are copied but receive no defaults. As with local2cloudMapping, an
                // empty set ends in SQLException because no nullColumnHack is given.
                ContentValues tempValues = new ContentValues(values);

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long rowId = db.insert("newbie_task", null, tempValues);
                if (rowId > 0) {
                    rowUri = ContentUris.withAppendedId(NewbieTaskColumns.uri, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return rowUri;
    }

    /**
     * The framework calls this on the main thread when the provider is created. It only constructs
     * the helper and makes no database call, then returns true to report a successful load. It
     * writes the shared static field, so it replaces any helper already stored there in this
     * process.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Builds the query in two passes over the same match. The first pass picks the table and
     * projection map and, for row URIs, appends _id=<segment> to the builder's WHERE. The second
     * pass chooses a default ORDER BY, and only for collection URIs. The cursor is then registered
     * for change notifications on the requested URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A new builder is made on every call, because setTables, setProjectionMap and appendWhere
        // all change its state.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String pictureColumns;

        switch (uriMatcher.match(uri)) {
        case PICTURE:
            qb.setTables("picture");
            qb.setProjectionMap(pictureProjectionMap);
            break;
        case PICTURE_ID:
            qb.setTables("picture");
            qb.setProjectionMap(pictureProjectionMap);
            // The builder combines this as (_id=42) AND (selection) when a selection is given, so
            // selectionArgs bind only the caller's placeholders.
            pictureColumns = "_id=" + (String) uri.getPathSegments().get(1);
            qb.appendWhere(pictureColumns);
            break;
        case FILE_INFO:
            qb.setTables("fileinfo");
            qb.setProjectionMap(fileInfoProjectionMap);
            break;
        case FILE_INFO_ID:
            qb.setTables("fileinfo");
            qb.setProjectionMap(fileInfoProjectionMap);
            String fileInfoColumns = "_id=" + (String) uri.getPathSegments().get(1);
            qb.appendWhere(fileInfoColumns);
            break;
        case DOWNLOAD_LIST:
            qb.setTables("downloadlist");
            qb.setProjectionMap(downloadListProjectionMap);
            break;
        case DOWNLOAD_LIST_ID:
            qb.setTables("downloadlist");
            qb.setProjectionMap(downloadListProjectionMap);
            String downloadItemColumns = "_id=" + (String) uri.getPathSegments().get(1);
            qb.appendWhere(downloadItemColumns);
            break;
        case NETDISK_FILE_INFO:
            qb.setTables("netdiskfileinfo");
            qb.setProjectionMap(netdiskFileInfoProjectionMap);
            break;
        case NETDISK_FILE_INFO_ID:
            qb.setTables("netdiskfileinfo");
            qb.setProjectionMap(netdiskFileInfoProjectionMap);
            String netdiskFileInfoColumns = "_id=" + (String) uri.getPathSegments().get(1);
            qb.appendWhere(netdiskFileInfoColumns);
            break;
        case UPLOAD_LIST:
            qb.setTables("uploadlist");
            qb.setProjectionMap(uploadListProjectionMap);
            break;
        case UPLOAD_LIST_ID:
            qb.setTables("uploadlist");
            qb.setProjectionMap(uploadListProjectionMap);
            String uploadItemColumns = "_id=" + (String) uri.getPathSegments().get(1);
            qb.appendWhere(uploadItemColumns);
            break;
        case ALBUM:
            qb.setTables("album");
            qb.setProjectionMap(albumProjectionMap);
            break;
        case ALBUM_ID:
            qb.setTables("album");
            qb.setProjectionMap(albumProjectionMap);
            String albumColumns = "_id=" + uri.getPathSegments().get(1);
            qb.appendWhere(albumColumns);
            break;
        case Scan_Choice:
            qb.setTables("scan_choice");
            qb.setProjectionMap(scanChoiceProjectionMap);
            break;
        case Scan_Choice_ID:
            qb.setTables("scan_choice");
            qb.setProjectionMap(scanChoiceProjectionMap);
            String scanChoiceColumns = "_id=" + (String) uri.getPathSegments().get(1);
            qb.appendWhere(scanChoiceColumns);
            break;
        case LOCAL_MAPPING_CLOUD:
            qb.setTables("local2cloudMapping");
            qb.setProjectionMap(localMappingProjectionMap);
            break;
        case LOCAL_MAPPING_CLOUD_ID:
            qb.setTables("local2cloudMapping");
            qb.setProjectionMap(localMappingProjectionMap);
            String localMappingCloudColumns = "_id="
                    + (String) uri.getPathSegments().get(1);
            qb.appendWhere(localMappingCloudColumns);
            break;
        case ALBUM1:
            qb.setTables("album1");
            qb.setProjectionMap(album1ProjectionMap);
            break;
        case ALBUM1_ID:
            qb.setTables("album1");
            qb.setProjectionMap(album1ProjectionMap);
            String album1Columns = "_id=" + uri.getPathSegments().get(1);
            qb.appendWhere(album1Columns);
            break;
        case RECENTLY_UPLOAD:
            qb.setTables("recentlyUpload");
            qb.setProjectionMap(recentlyUploadProjectionMap);
            break;
        case RECENTLY_UPLOAD_ID:
            qb.setTables("recentlyUpload");
            qb.setProjectionMap(recentlyUploadProjectionMap);
            String recentlyUploadColumns = "_id=" + uri.getPathSegments().get(1);
            qb.appendWhere(recentlyUploadColumns);
            break;
        case NEWBIE_TASK:
            qb.setTables("newbie_task");
            qb.setProjectionMap(newbieTaskProjectionMap);
            break;
        case NEWBIE_TASK_ID:
            qb.setTables("newbie_task");
            qb.setProjectionMap(newbieTaskProjectionMap);
            String newbieTaskColumns = "_id=" + uri.getPathSegments().get(1);
            qb.appendWhere(newbieTaskColumns);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // If no sort order is specified use the default; single-row URIs use no order
        String orderBy = null;
        // The URI is matched again rather than reusing the first result. The first switch has
        // already thrown for unknown URIs, so only registered codes reach this point.
        switch (uriMatcher.match(uri)) {
        case PICTURE:
            // A null or empty sortOrder selects the default. Any other string is used verbatim as
            // the ORDER BY clause.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "_id ASC";
            } else {
                orderBy = sortOrder;
            }
            break;
        case FILE_INFO:
            if (TextUtils.isEmpty(sortOrder)) {
                // Sorts by isDirectory first, then filePath ascending. isDirectory takes SQLite's
                // default ascending order, so rows with the smaller isDirectory value come first,
                // each group ordered by path.
                orderBy = "isDirectory ,filePath ASC";
            } else {
                orderBy = sortOrder;
            }
            break;
        case LAUNCHER:
            orderBy = sortOrder;
            break;
        case DOWNLOAD_LIST:
            if (TextUtils.isEmpty(sortOrder)) {
                // Newest downloads come first, by descending downloadTime.
                orderBy = "downloadTime DESC";
            } else {
                orderBy = sortOrder;
            }
            break;
        case NETDISK_FILE_INFO:
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "isDirectory ,filePath ASC";
            } else {
                orderBy = sortOrder;
            }
            break;
        case UPLOAD_LIST:
            if (TextUtils.isEmpty(sortOrder)) {
                // Latest uploads come first, by descending uploadTime; recentlyUpload below uses
                // the same default.
                orderBy = "uploadTime DESC";
            } else {
                orderBy = sortOrder;
            }
            break;
        case ALBUM:
            if (TextUtils.isEmpty(sortOrder)) {
                // Sorts by uploaded, then _id, both ascending: rows with the lower uploaded value
                // come first, and rows within each uploaded value follow _id. album1 uses the same
                // default.
                orderBy = "uploaded ,_id ASC";
            } else {
                orderBy = sortOrder;
            }
            break;
        case Scan_Choice:
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "_id ASC";
            } else {
                orderBy = sortOrder;
            }
            break;
        case LOCAL_MAPPING_CLOUD:
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "_id ASC";
            } else {
                orderBy = sortOrder;
            }
            break;
        case ALBUM1:
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "uploaded ,_id ASC";
            } else {
                orderBy = sortOrder;
            }
            break;
        case RECENTLY_UPLOAD:
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "uploadTime DESC";
            } else {
                orderBy = sortOrder;
            }
            break;
        case NEWBIE_TASK:
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "_id ASC";
            } else {
                orderBy = sortOrder;
            }
        default:
            break;
        }

        // Get the database and run the query
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // GROUP BY and HAVING are null. The cursor comes back unread, so SQLite fetches rows only
        // when the caller first moves or counts it.
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Works like delete. Collection URIs update with the caller's where, so a null where updates
     * every row. Row URIs put _id=<segment> in front and wrap any caller where in parentheses.
     * db.update throws IllegalArgumentException when values is null or empty, so every matched
     * table case needs at least one column to change.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
        case PICTURE:
        	break;
        case PICTURE_ID:
            break;
        case FILE_INFO:
            count = db.update("fileinfo", values, where, whereArgs);
            break;
        case FILE_INFO_ID:
            String fileInfoId = (String) uri.getPathSegments().get(1);
            // The clause is built inline: "_id=7" alone when where is empty, otherwise, for
            // example, "_id=7 AND (fileSize>?)", with whereArgs binding only the caller's marks.
            count = db.update("fileinfo", values, "_id=" + fileInfoId
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case DOWNLOAD_LIST:
            count = db.update("downloadlist", values, where, whereArgs);
            break;
        case DOWNLOAD_LIST_ID:
            String downloadListId = (String) uri.getPathSegments().get(1);
            count = db.update("downloadlist", values, "_id="
                    + downloadListId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case NETDISK_FILE_INFO:
            count = db.update("netdiskfileinfo", values, where, whereArgs);
            break;
        case NETDISK_FILE_INFO_ID:
            String netdiskFileInfoId = (String) uri.getPathSegments().get(1);
            count = db.update("netdiskfileinfo", values, "_id="
                    + netdiskFileInfoId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case UPLOAD_LIST:
            count = db.update("uploadlist", values, where, whereArgs);
            break;
        case UPLOAD_LIST_ID:
            String uploadListId = (String) uri.getPathSegments().get(1);
            count = db.update("uploadlist", values, "_id="
                    + uploadListId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case ALBUM:
            count = db.update("album", values, where, whereArgs);
            break;
        case ALBUM_ID:
            String albumId = uri.getPathSegments().get(1);
            String albumWhere = "_id=" + albumId;
            if (!TextUtils.isEmpty(where)) {
                albumWhere = albumWhere + " AND (" + where + ')';
            }
            count = db.update("album", values, albumWhere, whereArgs);
            break;
        case Scan_Choice:
            count = db.update("scan_choice", values, where, whereArgs);
            break;
        case Scan_Choice_ID:
            String scanChoiceId = (String) uri.getPathSegments().get(1);
            String scanChoiceWhere = "_id=" + scanChoiceId;
            if (!TextUtils.isEmpty(where)) {
                scanChoiceWhere = scanChoiceWhere + " AND (" + where + ')';
            }
            count = db.update("scan_choice", values, scanChoiceWhere, whereArgs);
            break;
        case LOCAL_MAPPING_CLOUD:
            count = db.update("local2cloudMapping", values, where, whereArgs);
            break;
        case LOCAL_MAPPING_CLOUD_ID:
            String localMappingCloudId = (String) uri.getPathSegments().get(1);
            String localMappingCloudWhere = "_id=" + localMappingCloudId;
            if (!TextUtils.isEmpty(where)) {
                localMappingCloudWhere = localMappingCloudWhere + " AND (" + where + ')';
            }
            count = db.update("local2cloudMapping", values, localMappingCloudWhere, whereArgs);
            break;
        case ALBUM1:
            count = db.update("album1", values, where, whereArgs);
            break;
        case ALBUM1_ID:
            String album1Id = (String) uri.getPathSegments().get(1);
            String album1Where = "_id=" + album1Id;
            if (!TextUtils.isEmpty(where)) {
                album1Where = album1Where + " AND (" + where + ')';
            }
            count = db.update("album1", values, album1Where, whereArgs);
            break;
        case RECENTLY_UPLOAD:
            count = db.update("recentlyUpload", values, where, whereArgs);
            break;
        case RECENTLY_UPLOAD_ID:
            String recentlyUploadId = (String) uri.getPathSegments().get(1);
            String recentlyUploadWhere = "_id=" + recentlyUploadId;
            if (!TextUtils.isEmpty(where)) {
                recentlyUploadWhere = recentlyUploadWhere + " AND (" + where + ')';
            }
            count = db.update("recentlyUpload", values, recentlyUploadWhere, whereArgs);
            break;
        case NEWBIE_TASK:
            count = db.update("newbie_task", values, where, whereArgs);
            break;
        case NEWBIE_TASK_ID:
            String newbieTaskId = (String) uri.getPathSegments().get(1);
            String newbieTaskWhere = "_id=" + newbieTaskId;
            if (!TextUtils.isEmpty(where)) {
                newbieTaskWhere = newbieTaskWhere + " AND (" + where + ")";
            }
            count = db.update("newbie_task", values, newbieTaskWhere, whereArgs);
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The notification is sent for every matched URI, on the URI the caller passed, even when
        // count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
