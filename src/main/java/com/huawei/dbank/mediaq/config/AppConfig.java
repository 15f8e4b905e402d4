package com.huawei.dbank.mediaq.config;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.dbank.mediaq.ui.download.DownloadHandler;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

/**
 * Process-wide settings and session state, all held in public mutable statics that every caller
 * shares; only the Hashtable-backed maps lock their own operations.
 */
public final class AppConfig {
    public static float marqueeOffset;
    public static DownloadHandler downloadManager;
    public static int screenWidth;
    public static int screenHeight;
    public static int pageSize;
    public static float densityScale;
    public static Context appContext;
    public static String logDir = "/sdcard/dbank/Log/";
    public static String thumbnailDir = "/sdcard/DBank/.dbank_album_thumbnails/";
    public static String sessionId = "";
    public static String userAccount = "";
    public static String myFilesFolder = "\u6211\u7684\u6587\u4ef6";
    public static String receivedFilesFolder = "\u6211\u6536\u5230\u7684\u6587\u4ef6";
    public static String myPhoneFolder = "\u6211\u7684\u624b\u673a";
    public static String pathSeparator = "/";
    public static String rememberPasswordKey = "rem_password";
    public static String screenSizeSpec = "240*320";
    public static String screenSizeSuffix = "-240-320";
    public static boolean isBusy = false;
    public static int lastErrorCode = -1;
    public static int maxRetries = 3;
    public static Activity currentActivity = null;
    public static boolean isFirstRun = true;
    public static int currentState = 0;
    /**
     * One Timer serves the whole app; java.util.Timer starts its background thread here, when the
     * class loads.
     */
    public static Timer timer = new Timer();
    public static String androidVersion = "android 3.0";
    public static String deviceId = "";
    public static String accountName = "";
    public static String password = "";
    /**
     * Scheme and host (and port) that every request is sent to instead of the one in its URL, for
     * example "http://127.0.0.1:8080", from the JVM system property mediaq.server (read by
     * serverUrl). Empty sends each URL unchanged.
     */
    public static String serverAddress = "";
    public static String uid = "";
    public static String userName = "";
    public static String accountToken = "";
    // Client secret of this install, from createClient or prefs "init_client".
    public static String clientSecret = "";
    // The app's versionName.
    public static String versionName = "";
    // True while a login request is in flight.
    public static boolean isLoggingIn = false;
    public static boolean isCancelled = false;
    // URL and VersionCode of the update APK, from the update XML.
    public static String updateUrl = "";
    public static String updateVersion = "";
    // 1 once the update XML is read, 0 when it offers an optional update.
    public static int updateStatus = 0;
    public static String nickName = "";
    public static String lastUploadName = "";
    public static long startTime = 0L;
    public static int selectedIndex = -1;
    public static int timeoutSeconds = 60;
    public static boolean isOnline = true;
    /**
     * One shared listener instance. It holds no state, so the same instance serves every dialog.
     */
    public static DialogInterface.OnKeyListener dismissOnBackKeyListener = new DismissOnBackKeyListener();
    public static long lastSyncTime = -1L;
    public static long lastModifiedTime = -1L;
    public static boolean isLoading = false;
    public static int pageIndex = 1;
    public static String selectedPath = "";
    public static String pendingPath = "";
    public static String remoteAlbumPath = "";
    public static String clientId = "";
    public static int fileCount = 0;
    public static String lastMessage = null;
    public static Hashtable taskMap = new Hashtable();
    public static String operationTypeKey = "operationType";
    public static int operationCount = 0;
    public static boolean isVisible = true;
    public static String dirKey = "dir";
    public static String unknownLabel = "unknow";
    public static int alphaA = 66;
    public static int alphaB = 74;
    public static int alphaC = 52;
    public static int alphaD = 58;
    public static int alphaE = 48;
    public static int alphaF = 38;
    public static String downloadDir = "/sdcard/DBank/DownLoad";
    public static String updateNotes = "";
    public static String updateMd5 = "";
    // The session id (nsp_sid) of the logged-in account.
    public static String session = "";
    public static String storedSession = "";
    public static String dataFileRootPath = "";
    /**
     * Boxed Boolean: if null is assigned, any read that unboxes it throws NullPointerException.
     */
    public static Boolean isLoggedIn = false;
    public static Boolean isAutoLogin = false;
    public static boolean isSyncEnabled = true;
    public static boolean isDebugMode = false;
    public static String successListKey = "successList";
    public static String failListKey = "failList";
    public static String retCodeKey = "retcode";
    public static String spaceKey = "space";
    public static String nspStatusKey = "NSP_STATUS";
    public static String dateKey = "Date";
    public static int uploadMode = 1;
    public static boolean isWifiOnly = true;
    /**
     * 209715200 bytes = 200 × 1024 × 1024, that is 200 MiB.
     */
    public static long maxFileSize = 209715200L;
    public static long maxCacheSize = 209715200L;
    public static String rootPath = "";
    public static String tempPath = "";
    public static String cachePath = "";
    public static int photoCount = 0;
    public static String netdiskPhotoPath = "/Netdisk/\u7167\u7247/";
    public static String remotePhotoPath = "/\u7f51\u76d8\u6587\u4ef6/\u7167\u7247/";
    public static String backupPhotoPath = "/\u7f51\u76d8\u6587\u4ef6/\u7167\u7247/";
    public static String mediaPath = "";
    public static String imei = "";
    public static int serverPort = 6666;
    public static Hashtable thumbnailMap = new Hashtable();
    public static boolean isSortAscending = true;
    public static String sdcardRoot = "/sdcard/";
    public static boolean isPaused = false;
    public static Hashtable downloadTaskMap = new Hashtable();
    public static int totalCount = 0;
    public static int failedCount = 0;
    public static String scanOkAction = "android.action.scan.ok";
    public static String sdcardPath = "/sdcard";
    /**
     * Built once at class load, giving "/sdcard/DCIM/", and not rebuilt if sdcardPath changes
     * later. sdcardPath must stay declared above this line, or it is still null here and the
     * result is "null/DCIM/".
     */
    public static String dcimPath = new StringBuilder(String.valueOf(AppConfig.sdcardPath)).append("/DCIM/").toString();
    public static Map fileMap = new Hashtable();
    public static Map albumMap = new Hashtable();
    /**
     * Unlike the Hashtable maps, this HashMap and the HashSets below do no locking of their own.
     */
    public static HashMap uploadQueueMap = new HashMap();
    public static long totalBytes = 0L;
    public static boolean isEnabled = true;
    public static String currentPath = "";
    public static boolean isUploading = false;
    public static boolean isDownloading = false;
    public static HashSet selectedFiles = new HashSet();
    public static HashSet selectedFolders = new HashSet();
    public static long lastRefreshTime = 0L;
    public static int requestCode = 111;
    public static String charTable = "ABCDEFGHIGKLMNOPQRSTUVWXYZabcdefghigklmnopqrstuvwxyz0123456789~!@#%^*()-_+={}[];:\"'|/,.<>?";

    // Seconds passed since startTime.
    public static long getElapsedSeconds() {
        // Integer division truncates, so 2,999 ms elapsed gives 2. While startTime is still 0, the
        // result is the raw clock value in seconds.
        return (MediaUtil.currentMillis() - startTime) / 1000L;
    }

    // url with its scheme and host (and port) replaced by serverAddress, if one is set.
    public static String serverUrl(String url) {
        // The property is read at each request rather than when this class loads, so it may be
        // set after the application has started.
        serverAddress = System.getProperty("mediaq.server", "");
        if (serverAddress.length() == 0) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return serverAddress + (path < 0 ? "" : url.substring(path));
    }

    // True if every character of text occurs in allowed.
    public static boolean containsOnly(String text, String allowed) {
        // Starts false so that the early return inside the loop reports a character that is not in
        // allowed.
        boolean result = false;
        // Empty text never enters the loop and yields true. Null text throws, and a null allowed
        // throws once text is non-empty.
        for (int index = 0; index < text.length(); index++) {
            // Each character is looked up in allowed by a linear scan, so cost grows with the text
            // length times the allowed length.
            if (allowed.indexOf(text.charAt(index)) == -1) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /** 1 shows the "NEW" mark on the settings screen (ui.setting). */
    public static int newStatus = 0;

    /** Whether the remote file picker acts on its primary list (ui.mynetdisk). */
    public static boolean usePrimaryAdapter = true;
}
