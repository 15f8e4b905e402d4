/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper, which calls onCreate for
 * a new database and onUpgrade for one stored at an older version. onCreate builds all eleven
 * tables directly. onUpgrade brings an older database forward by running switch cases from its
 * stored version onward, each in its own transaction. newbie_task comes from one helper that both
 * paths call, so its definition cannot differ between them. A schema change therefore needs
 * matching edits in onCreate, a new upgrade case and a higher version number in the constructor.
 */
package com.huawei.dbank.mediaq.service.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.huawei.dbank.mediaq.util.MediaUtil;

/**
 * Package-private, so only classes in this package can open the database; the file name comes from
 * the provider's databaseName constant.
 */
final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Version 8 is the schema onCreate builds; a database stored at a lower version goes through
     * onUpgrade when it is next opened.
     */
    public DatabaseHelper(Context context) {
        super(context, DBankProvider.databaseName, null,
                8);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.v("DBankProvider", "create database");
        // picture keeps each image as a BLOB beside its URL and MD5; no upgrade case touches it.
        db.execSQL("CREATE TABLE picture ("
                + "_id INTEGER PRIMARY KEY,"
                + "pictureUrl TEXT,"
                + "pictureMD5 TEXT,"
                + "pictureData BLOB"
                + ");");
        // Insert into fileinfo by column name: on upgraded databases, systemType and data1 to
        // data4 sit after isPhotoSupport (see case 4), not before it as here.
        db.execSQL("CREATE TABLE fileinfo ("
                + "_id INTEGER PRIMARY KEY,"
                + "fileName TEXT,"
                + "filePath TEXT,"
                + "fileSize INTEGER,"
                + "fileMD5 TEXT,"
                + "createTime TEXT,"
                + "modifyTime TEXT,"
                + "fileParent TEXT,"
                + "isDirectory INTEGER,"
                + "filetype TEXT,"                
                + "dirCount INTEGER,"
                + "fileCount INTEGER,"
                + "isGettedInfo INTEGER,"
                + "systemType INTEGER,"              
                + "data1 TEXT,"
                + "data2 TEXT,"
                + "data3 TEXT,"
                + "data4 TEXT,"
                + "isPhotoSupport INTEGER"
                + ");");
        // Here data1 to data5 are the last columns, which is also where case 6 appends them on
        // older databases, so column order agrees on both paths.
        db.execSQL("CREATE TABLE downloadlist ("
                + "_id INTEGER PRIMARY KEY,"
                + "itemName TEXT,"
                + "downloadURL TEXT,"
                + "savePath TEXT,"
                + "saveName TEXT,"
                + "itemSize TEXT,"
                + "filePath TEXT,"
                + "fromWhere TEXT,"
                + "fileMD5 TEXT,"
                + "downloadTime TEXT,"
                + "itemStatus INTEGER,"
                + "data1 TEXT,"
                + "data2 TEXT,"
                + "data3 TEXT,"
                + "data4 TEXT,"
                + "data5 TEXT"
                + ");");

        // data1 is INTEGER here and in case 6, while the other data columns are TEXT; groupId
        // comes last both here and after case 7 appends it.
        db.execSQL("CREATE TABLE uploadlist ("
                + "_id INTEGER PRIMARY KEY,"
                + "itemName TEXT,"
                + "uploadPath TEXT,"
                + "itemSize INTEGER,"
                + "filePath TEXT,"
                + "saveName TEXT,"
                + "uploadLength INTEGER,"
                + "uploadTime TEXT,"
                + "rootfs TEXT,"
                + "itemStatus INTEGER,"
                + "data1 INTEGER,"
                + "data2 TEXT,"
                + "data3 TEXT,"
                + "data4 TEXT,"
                + "data5 TEXT,"
                + "groupId INTEGER"
                + ");");

        // netdiskfileinfo holds a subset of fileinfo's columns, and onUpgrade never alters it.
        db.execSQL("CREATE TABLE netdiskfileinfo ("
                + "_id INTEGER PRIMARY KEY,"
                + "fileName TEXT,"
                + "filePath TEXT,"
                + "fileSize INTEGER,"
                + "fileMD5 TEXT,"
                + "createTime TEXT,"
                + "modifyTime TEXT,"
                + "fileParent TEXT,"
                + "isDirectory INTEGER,"
                + "filetype TEXT,"                
                + "isPhotoSupport INTEGER"
                + ");");
        
        // Every insert must supply picture_path, account, album_name and album_path; selected and
        // uploaded default to 0. Upgrade case 3 uses this same definition.
        db.execSQL("CREATE TABLE album ("
                + "_id INTEGER PRIMARY KEY,"
                + "picture_name TEXT,"
                + "picture_path TEXT NOT NULL,"
                + "thumb_path TEXT,"
                + "picture_size INTEGER,"
                + "time_modified INTEGER,"
                + "time_upload INTEGER,"
                + "selected INTEGER DEFAULT 0,"
                + "uploaded INTEGER DEFAULT 0,"
                + "account TEXT NOT NULL,"
                + "album_name TEXT NOT NULL,"
                + "data1 TEXT,"
                + "data2 TEXT,"
                + "data3 TEXT,"
                + "data4 TEXT,"
                + "data5 TEXT,"
                + "album_path TEXT NOT NULL" 
                + ");");
        
        // choiceAll and choiceOnly default to 0 when omitted; case 3 creates the table with this
        // same statement.
        db.execSQL("CREATE TABLE scan_choice ("
                + "_id INTEGER PRIMARY KEY,"
                + "choiceAll INTEGER DEFAULT 0,"
                + "choiceOnly INTEGER DEFAULT 0,"
                + "data1 INTEGER,"
                + "data2 TEXT,"
                + "data3 TEXT,"
                + "data4 TEXT,"
                + "data5 TEXT,"
                + "data6 TEXT"
                +");");
        
        // album1 has album's columns plus data6 and data7, with the same NOT NULL and default
        // rules; cases 4 and 5 use this identical definition.
        db.execSQL("CREATE TABLE album1 ("
                + "_id INTEGER PRIMARY KEY,"
                + "picture_name TEXT,"
                + "picture_path TEXT NOT NULL,"
                + "thumb_path TEXT,"
                + "picture_size INTEGER,"
                + "time_modified INTEGER,"
                + "time_upload INTEGER,"
                + "selected INTEGER DEFAULT 0,"
                + "uploaded INTEGER DEFAULT 0,"
                + "account TEXT NOT NULL,"
                + "album_name TEXT NOT NULL,"
                + "data1 TEXT,"
                + "data2 TEXT,"
                + "data3 TEXT,"
                + "data4 TEXT,"
                + "data5 TEXT,"
                + "data6 TEXT,"
                + "data7 TEXT,"
                + "album_path TEXT NOT NULL" 
                + ");");
        
        // All four path and name columns are NOT NULL, so a mapping row needs both its local and
        // its cloud side.
        db.execSQL("CREATE TABLE local2cloudMapping ("
                + "_id INTEGER PRIMARY KEY,"
                + "localPath TEXT NOT NULL,"
                + "localName TEXT NOT NULL,"
                + "cloudPath TEXT NOT NULL,"
                + "cloudName TEXT NOT NULL,"
                + "data1 TEXT,"
                + "data2 TEXT,"
                + "data3 TEXT,"
                + "data4 TEXT,"
                + "data5 TEXT,"
                + "data6 TEXT"
                +");");
        
        // Same definition as in case 4; unlike fileinfo it has no isDirectory, dirCount or
        // fileCount columns.
        db.execSQL("CREATE TABLE recentlyUpload ("
                + "_id INTEGER PRIMARY KEY,"
                + "fileName TEXT,"
                + "filePath TEXT,"
                + "fileSize INTEGER,"
                + "fileMD5 TEXT,"
                + "createTime TEXT,"
                + "modifyTime TEXT,"
                + "fileParent TEXT,"
                + "filetype TEXT,"                
                + "isGettedInfo INTEGER,"
                + "isPhotoSupport INTEGER,"
                + "uploadTime TEXT,"
                + "source TEXT,"
                + "ip TEXT,"
                + "data1 TEXT,"
                + "data2 TEXT,"
                + "data3 TEXT,"
                + "data4 TEXT,"
                + "data5 TEXT"
                + ");");
        
        // Built by the helper that case 7 also calls.
        createNewbieTaskTable(db);
    }
    
    /**
     * Static because it uses no instance state. Run it at most once per database, since CREATE
     * TABLE without IF NOT EXISTS fails when the table exists; in case 7 that failure would also
     * roll back the groupId column and return.
     */
    private static void createNewbieTaskTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE newbie_task ("
                + "_id INTEGER NOT NULL PRIMARY KEY,"
                + "server_id INTEGER,"
                + "logo BLOB,"
                + "type INTEGER,"
                + "name TEXT,"
                + "info TEXT,"
                + "capacity INTEGER,"
                + "date_installed INTEGER,"
                + "download_url TEXT,"
                + "package_name TEXT,"
                + "download_progress FLOAT,"
                + "local_status INTEGER,"
                + "server_status INTEGER,"
                + "data1 TEXT,"
                + "data2 TEXT,"
                + "data3 TEXT,"
                + "data4 TEXT,"
                + "data5 TEXT"
                + ");");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("DBankProvider", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // When oldVersion exceeds newVersion, the method returns before the switch and leaves
        // every table as it is.
        if (oldVersion > newVersion) {
            return;
        }
        // Each step falls through to the later ones; version 7 only needs the last step.
        switch (oldVersion) {
            // Case 1 has no transaction of its own. It drops album with all its rows, then builds
            // an early layout without time_upload or data columns, which case 2 extends and case 3
            // replaces.
            case 1:
                db.execSQL("DROP TABLE IF EXISTS album");
                db.execSQL("CREATE TABLE album ("
                        + "_id INTEGER PRIMARY KEY,"
                        + "picture_name TEXT,"
                        + "picture_path TEXT NOT NULL,"
                        + "thumb_path TEXT,"
                        + "picture_size INTEGER,"
                        + "time_modified INTEGER,"
                        + "selected INTEGER DEFAULT 0,"
                        + "uploaded INTEGER DEFAULT 0,"
                        + "account TEXT NOT NULL,"
                        + "album_name TEXT NOT NULL,"
                        + "album_path TEXT NOT NULL" 
                        + ");");
            case 2:
                // Every later case wraps its statements this way: on failure the catch returns, so
                // finally ends the transaction without marking it successful. That step's changes
                // are not committed, and the remaining cases are skipped.
                db.beginTransaction();
                try {
                    // From version 1 this adds time_upload to the table case 1 just built; from
                    // version 2 it adds it to the existing album.
                    db.execSQL("ALTER TABLE album ADD COLUMN time_upload INTEGER;");
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    return;
                } finally {
                    db.endTransaction();
                }
                
            case 3:
                db.beginTransaction();
                try {
                    // Dropping album again discards every album row, even for a database at
                    // version 2 or 3, then recreates the table in onCreate's layout.
                    db.execSQL("DROP TABLE IF EXISTS album");
                    db.execSQL("CREATE TABLE album ("
                            + "_id INTEGER PRIMARY KEY,"
                            + "picture_name TEXT,"
                            + "picture_path TEXT NOT NULL,"
                            + "thumb_path TEXT,"
                            + "picture_size INTEGER,"
                            + "time_modified INTEGER,"
                            + "time_upload INTEGER,"
                            + "selected INTEGER DEFAULT 0,"
                            + "uploaded INTEGER DEFAULT 0,"
                            + "account TEXT NOT NULL,"
                            + "album_name TEXT NOT NULL,"
                            + "data1 TEXT,"
                            + "data2 TEXT,"
                            + "data3 TEXT,"
                            + "data4 TEXT,"
                            + "data5 TEXT,"
                            + "album_path TEXT NOT NULL" 
                            + ");");
                    
                    // No earlier case creates scan_choice, so a database upgraded from version 3
                    // or lower first gets it here.
                    db.execSQL("CREATE TABLE scan_choice ("
                            + "_id INTEGER PRIMARY KEY,"
                            + "choiceAll INTEGER DEFAULT 0,"
                            + "choiceOnly INTEGER DEFAULT 0,"
                            + "data1 INTEGER,"
                            + "data2 TEXT,"
                            + "data3 TEXT,"
                            + "data4 TEXT,"
                            + "data5 TEXT,"
                            + "data6 TEXT"
                            +");");
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    return;
                } finally {
                    db.endTransaction();
                }
                
            case 4:
                
                db.beginTransaction();
                try {
                    // Case 4 creates album1, local2cloudMapping and recentlyUpload, which no
                    // earlier case creates, and extends fileinfo.
                    db.execSQL("CREATE TABLE album1 ("
                            + "_id INTEGER PRIMARY KEY,"
                            + "picture_name TEXT,"
                            + "picture_path TEXT NOT NULL,"
                            + "thumb_path TEXT,"
                            + "picture_size INTEGER,"
                            + "time_modified INTEGER,"
                            + "time_upload INTEGER,"
                            + "selected INTEGER DEFAULT 0,"
                            + "uploaded INTEGER DEFAULT 0,"
                            + "account TEXT NOT NULL,"
                            + "album_name TEXT NOT NULL,"
                            + "data1 TEXT,"
                            + "data2 TEXT,"
                            + "data3 TEXT,"
                            + "data4 TEXT,"
                            + "data5 TEXT,"
                            + "data6 TEXT,"
                            + "data7 TEXT,"
                            + "album_path TEXT NOT NULL" 
                            + ");");
                    
                    db.execSQL("CREATE TABLE local2cloudMapping ("
                            + "_id INTEGER PRIMARY KEY,"
                            + "localPath TEXT NOT NULL,"
                            + "localName TEXT NOT NULL,"
                            + "cloudPath TEXT NOT NULL,"
                            + "cloudName TEXT NOT NULL,"
                            + "data1 TEXT,"
                            + "data2 TEXT,"
                            + "data3 TEXT,"
                            + "data4 TEXT,"
                            + "data5 TEXT,"
                            + "data6 TEXT"
                            +");");
                    // MediaUtil.scanDcim runs inside this transaction between two CREATE
                    // statements; if it throws, the catch returns and none of case 4's tables or
                    // columns are committed.
                    MediaUtil.scanDcim();
                    db.execSQL("CREATE TABLE recentlyUpload ("
                            + "_id INTEGER PRIMARY KEY,"
                            + "fileName TEXT,"
                            + "filePath TEXT,"
                            + "fileSize INTEGER,"
                            + "fileMD5 TEXT,"
                            + "createTime TEXT,"
                            + "modifyTime TEXT,"
                            + "fileParent TEXT,"
                            + "filetype TEXT,"                
                            + "isGettedInfo INTEGER,"
                            + "isPhotoSupport INTEGER,"
                            + "uploadTime TEXT,"
                            + "source TEXT,"
                            + "ip TEXT,"
                            + "data1 TEXT,"
                            + "data2 TEXT,"
                            + "data3 TEXT,"
                            + "data4 TEXT,"
                            + "data5 TEXT"
                            + ");");
                    
                    // SQLite's ADD COLUMN appends to the end of the table, which is why these
                    // columns follow isPhotoSupport on upgraded databases.
                    db.execSQL("ALTER TABLE fileinfo ADD COLUMN systemType INTEGER;");
                    db.execSQL("ALTER TABLE fileinfo ADD COLUMN data1 TEXT;");
                    db.execSQL("ALTER TABLE fileinfo ADD COLUMN data2 TEXT;");
                    db.execSQL("ALTER TABLE fileinfo ADD COLUMN data3 TEXT;");
                    db.execSQL("ALTER TABLE fileinfo ADD COLUMN data4 TEXT;");
                    
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    return;
                } finally {
                    db.endTransaction();
                }
                
            case 5:
                db.beginTransaction();
                try {
                // Dropping album1 removes all its rows; for a database coming from version 4 or
                // lower, this drops the table case 4 just made and rebuilds it identically.
                db.execSQL("DROP TABLE IF EXISTS album1");
                db.execSQL("CREATE TABLE album1 ("
                + "_id INTEGER PRIMARY KEY,"
                + "picture_name TEXT,"
                + "picture_path TEXT NOT NULL,"
                + "thumb_path TEXT,"
                + "picture_size INTEGER,"
                + "time_modified INTEGER,"
                + "time_upload INTEGER,"
                + "selected INTEGER DEFAULT 0,"
                + "uploaded INTEGER DEFAULT 0,"
                + "account TEXT NOT NULL,"
                + "album_name TEXT NOT NULL,"
                + "data1 TEXT,"
                + "data2 TEXT,"
                + "data3 TEXT,"
                + "data4 TEXT,"
                + "data5 TEXT,"
                + "data6 TEXT,"
                + "data7 TEXT," 
                + "album_path TEXT NOT NULL" + ");");
                db.setTransactionSuccessful();
                } catch (Exception e) {
                    // Only this case catches Exception rather than Throwable, and it prints the
                    // stack trace before returning; otherwise it behaves like the other steps.
                    e.printStackTrace();
                    return;
                } finally {
                    db.endTransaction();
                }
            case 6:
                db.beginTransaction();
                try {
                    // Case 6 appends five data columns to both downloadlist and uploadlist, with
                    // uploadlist's data1 typed INTEGER to match onCreate.
                    db.execSQL("ALTER TABLE downloadlist ADD COLUMN data1 TEXT;");
                    db.execSQL("ALTER TABLE downloadlist ADD COLUMN data2 TEXT;");
                    db.execSQL("ALTER TABLE downloadlist ADD COLUMN data3 TEXT;");
                    db.execSQL("ALTER TABLE downloadlist ADD COLUMN data4 TEXT;");
                    db.execSQL("ALTER TABLE downloadlist ADD COLUMN data5 TEXT;");                   
                    
                    db.execSQL("ALTER TABLE uploadlist ADD COLUMN data1 INTEGER;");
                    db.execSQL("ALTER TABLE uploadlist ADD COLUMN data2 TEXT;");
                    db.execSQL("ALTER TABLE uploadlist ADD COLUMN data3 TEXT;");
                    db.execSQL("ALTER TABLE uploadlist ADD COLUMN data4 TEXT;");
                    db.execSQL("ALTER TABLE uploadlist ADD COLUMN data5 TEXT;");                   
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    return;
                } finally {
                    db.endTransaction();
                }
            case 7:
                db.beginTransaction();
                try {
                    // groupId goes last, after case 6's columns, which gives uploadlist the same
                    // column order as onCreate.
                    db.execSQL("ALTER TABLE uploadlist ADD COLUMN groupId INTEGER;");
                    
                    // Creates newbie_task inside this step's transaction, using the same helper as
                    // onCreate.
                    createNewbieTaskTable(db);
                    
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    return;
                } finally {
                    db.endTransaction();
                }
                // Only case 7 breaks; for example, an upgrade from version 4 runs cases 4, 5, 6
                // and 7 in order.
                break;
            // Any oldVersion outside 1 to 7 returns without changing the schema.
            default:
                return;
        }
    }
}
