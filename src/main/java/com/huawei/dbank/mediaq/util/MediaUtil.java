/*
 * Static helpers for an Android cloud-file client. They turn an update-check XML reply into
 * AppConfig fields, format dates and byte sizes, and map file extensions to type codes and then to
 * cached icon bitmaps. They also filter nested directory paths, build a device-description string,
 * find mounted storage volumes and show error toasts. Much of the state is shared through public
 * static fields here and in AppConfig. The bitmaps and the cached Resources stay null until
 * loadIcons or loadLargeIcons runs, and several methods read AppConfig.currentActivity, so an
 * activity must be registered before they are called.
 */
package com.huawei.dbank.mediaq.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.dbank.base.service.connection.ApiRequestTask;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadManager;
import com.huawei.dbank.mediaq.filecache.FileItemDao;
import com.huawei.dbank.mediaq.service.data.DBankProvider;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class MediaUtil {
    public static String BACKSLASH = "\\";
    public static String PIPE_REGEX = "\\|";
    public static String SLASH = "/";
    /**
     * Shared by formatSize, which creates it when it is null, and formatSizeOrUnknown, which
     * replaces it on every call. Both use the ".##" pattern.
     */
    public static DecimalFormat decimalFormat = null;
    /**
     * Icon fields stay null until loadIcons fills the small set or loadLargeIcons fills the
     * "Large" set; iconForType returns whichever small icon is currently stored.
     */
    public static Bitmap iconArchive;
    public static Bitmap iconArchiveLarge;
    public static Bitmap iconBack;
    public static Bitmap iconBackDisabled;
    public static Bitmap iconExcel;
    public static Bitmap iconExcelLarge;
    public static Bitmap iconExe;
    public static Bitmap iconExeLarge;
    public static Bitmap iconFolder;
    public static Bitmap iconFolderAlt;
    public static Bitmap iconMusic;
    public static Bitmap iconMusicLarge;
    public static Bitmap iconPdf;
    public static Bitmap iconPdfLarge;
    public static Bitmap iconPicture;
    public static Bitmap iconPictureLarge;
    public static Bitmap iconPpt;
    public static Bitmap iconPptLarge;
    public static Bitmap iconText;
    public static Bitmap iconTextLarge;
    public static Bitmap iconUnknown;
    public static Bitmap iconUnknownLarge;
    public static Bitmap iconVideo;
    public static Bitmap iconVideoLarge;
    public static Bitmap iconWord;
    public static Bitmap iconWordLarge;
    public static Bitmap placeholderIcon;
    public static Bitmap spareIcon;
    public static Bitmap spareIconAlt;
    /**
     * Set by the first of loadIcons or loadLargeIcons to find it null, from the current activity
     * or from the application instance respectively, and reused after that.
     */
    public static Resources resources;
    private static float density = -1f;
    /**
     * scanDcim appends these fixed folders after the DCIM subfolders it discovers.
     */
    public static String[] SCAN_DIRS = {"/mnt/sdcard/ShootMe", "/mnt/sdcard/ScreenCapture", "/mnt/sdcard/Pictures",
            "/mnt/sdcard/MTXX", "/mnt/sdcard/sina/weibo", "/sdcard/DCIM", "/sdcard/DCIM/Camera",
            "/mnt/ext_sdcard/dcim/camera", "/mnt/sdcard2/DCIM/Camera", "/mnt/external/DCIM/Camera"};
    public static boolean enabled = true;

    /**
     * Returns the integer ForceUpgrade attribute of the first Product element. As a side effect it
     * fills AppConfig's update MD5, URL, version and notes from the first File element. The
     * returned flag does not depend on whether the File element is processed.
     */
    public static int parseUpdateInfo(InputStream inputStream)
            throws IOException, ParserConfigurationException, SAXException {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity references are left unexpanded, so entities declared in the update XML are not
        // substituted into the values read here.
        factory.setExpandEntityReferences(false);
        Document doc = factory.newDocumentBuilder().parse(inputStream);
        doc.getDocumentElement().normalize();
        NodeList config = doc.getElementsByTagName("Product");
        Node confignode = config.item(0);
        NamedNodeMap nodemap = confignode.getAttributes();
        Node forceNode = nodemap.getNamedItem("ForceUpgrade");
        String forceStr = forceNode.getNodeValue();
        // Parsed with Integer.parseInt, so a non-numeric attribute throws NumberFormatException
        // out of this method.
        int force = Integer.parseInt(forceStr);

        Node filenodes = doc.getElementsByTagName("File").item(0);
        // The AppConfig update fields are written only when the first File node is an element;
        // otherwise they keep their earlier values and only force is returned.
        if (filenodes.getNodeType() == Node.ELEMENT_NODE) {
            Element fileNode = (Element) filenodes;
            Element filemd5 = (Element) fileNode.getElementsByTagName("FILEMD5").item(0);
            Element url = (Element) fileNode.getElementsByTagName("URL").item(0);
            Element version = (Element) fileNode.getElementsByTagName("VersionCode").item(0);
            Element descNode = (Element) fileNode.getElementsByTagName("UpdateInfo").item(0);
            // Each value is the first child text node of the tag, trimmed of surrounding
            // whitespace.
            AppConfig.updateMd5 = filemd5.getChildNodes().item(0).getNodeValue().trim();
            AppConfig.updateUrl = url.getChildNodes().item(0).getNodeValue().trim();
            AppConfig.updateVersion = version.getChildNodes().item(0).getNodeValue().trim();
            NodeList descList = descNode.getChildNodes();
            // This must come after updateVersion is set, because the header embeds it. Each
            // ';'-separated piece goes on its own line. Example: "a;b" becomes the header plus
            // "a\nb\n".
            AppConfig.updateNotes = "版本V"+AppConfig.updateVersion+"更新内容:\n";
            // Only the first child node of UpdateInfo is split, so the notes text must be a single
            // text node.
            String[] descArrays = descList.item(0).getNodeValue().split(";");
            for (int i = 0; i < descArrays.length; i++) {
                AppConfig.updateNotes = AppConfig.updateNotes + descArrays[i]+"\n";
            }
        }
        return force;
    }

    /**
     * 计算两个日期字符串之间相差的天数，无法解析时返回0
     *
     * @param start
     * @param end
     * @return
     */
    public static int dayDiffBetween(String start, String end) {
        // Tries the seconds-precision format first. If either string fails, both are parsed again
        // at minute precision, and 0 is returned only when that also fails.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        Date endDate;
        try {
            startDate = simpleDateFormat.parse(start);
            endDate = simpleDateFormat.parse(end);
        } catch (Exception e) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                startDate = simpleDateFormat.parse(start);
                endDate = simpleDateFormat.parse(end);
            } catch (ParseException e1) {
                return 0;
            }
        }

        // The argument order does not matter, since dayDiff swaps its inputs so the later date
        // comes first.
        Calendar cstart = Calendar.getInstance();
        cstart.setTime(startDate);
        Calendar cend = Calendar.getInstance();
        cend.setTime(endDate);

        return dayDiff(cend, cstart);
    }

    /**
     * 计算两个日期之间的天数
     *
     * @param bigDate
     * @param smallDate
     * @return
     */
    private static int dayDiff(Calendar bigDate, Calendar smallDate) {
        // After the swap bigDate is the later calendar, so the result counts forward and is not
        // negative.
        if (!bigDate.after(smallDate)) {
            Calendar mid = bigDate;
            bigDate = smallDate;
            smallDate = mid;
        }
        // Day-of-year values ignore the time of day, so the result counts calendar-day boundaries
        // crossed, not 24-hour periods.
        int result = bigDate.get(Calendar.DAY_OF_YEAR) - smallDate.get(Calendar.DAY_OF_YEAR);
        int year = bigDate.get(Calendar.YEAR);
        int y2 = smallDate.get(Calendar.YEAR);
        // Across years, the length of each year from smallDate's year up to the one before
        // bigDate's is added. Example: the last day of a 365-day year to the first day of the next
        // gives 1 - 365 = -364, then +365 = 1.
        if (y2 != year) {
            // A clone is stepped so the caller's Calendar is not moved; getActualMaximum gives 366
            // for leap years.
            Calendar y2Cal = (Calendar) smallDate.clone();
            do {
                result += y2Cal.getActualMaximum(Calendar.DAY_OF_YEAR);
                y2Cal.add(Calendar.YEAR, 1);
            } while (y2Cal.get(Calendar.YEAR) != year);
        }

        return result;
    }


    public static boolean isPhoneNumber(String phoneNumber) {
        // Matches 11 digits beginning 13x, 18x or 15x. The class [^4,\D] admits any digit except
        // 4, so 154 is rejected.
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        return pattern.matcher(phoneNumber).matches();
    }

    public static boolean isEmail(String email) {
        Pattern pattern = Pattern.compile("^(\\w)+[\\.\\w-|]*@(\\w)+((\\.\\w+)+)$");
        return pattern.matcher(email).matches();
    }

    /**
     * Codes 2 to 9 and 12 to 15 are the values fileTypeCode returns; 1, 10, 11 and 16 select
     * folder and back icons that fileTypeCode does not produce. Any unlisted code gets the unknown
     * icon.
     */
    public static Bitmap iconForType(int i) {
        Bitmap bitmap;
        switch (i) {
            case 0:
            case 9:
            default:
                bitmap = iconUnknown;
                break;

            case 1:
                bitmap = iconFolder;
                break;

            case 10:
                bitmap = iconFolderAlt;
                break;

            case 2:
            case 3:
                bitmap = iconText;
                break;

            case 4:
                bitmap = iconVideo;
                break;

            case 5:
                bitmap = iconMusic;
                break;

            case 6:
                bitmap = iconPicture;
                break;

            case 7:
                bitmap = iconExe;
                break;

            case 8:
                bitmap = iconArchive;
                break;

            case 11:
                bitmap = iconBack;
                break;

            case 16:
                bitmap = iconBackDisabled;
                break;

            case 12:
                bitmap = iconWord;
                break;

            case 15:
                bitmap = iconPdf;
                break;

            case 13:
                bitmap = iconExcel;
                break;

            case 14:
                bitmap = iconPpt;
                break;
        }
        return bitmap;
    }

    public static Point screenSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(
                        Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Reports the default display's raw width and height in pixels, using the older Display
        // getters.
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point;
    }

    /**
     * Divides by 1024 until the value is under 1024, moving one unit each time. Example: 1536
     * becomes 1.5 with index 1, giving "1.5KB".
     */
    public static String formatSizeDouble(double d) {
        String[] units = { "B", "KB", "MB", "GB", "TB", "PB" };
        short index = 0;
        while (d >= 1024) {
            d /= 1024;
            index += 1;
        }
        BigDecimal bg = new BigDecimal(d);
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP to two places. doubleValue then drops
        // trailing zeros, so 2.50 prints as "2.5".
        String sizeStr = bg.setScale(2, 4).doubleValue() + units[index];
        return sizeStr;
    }

    /**
     * Unit thresholds use integer division. Example: 1048576 gives 1048576/1024 = 1024, which is
     * not under 1024, so it falls to the MB branch and prints "1MB".
     */
    public static String formatSize(long size) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat(".##");
        }
        String s;
        // Zero and negative sizes both give "0B".
        if (size <= 0L) {
            s = "0B";
        } else if (size < 1024L) {
            s = decimalFormat.format((double) size) + "B";
        } else if (size / 1024L < 1024L) {
            s = decimalFormat.format(size / 1024D) + "KB";
        } else if (size / 1048576L < 1024L) {
            s = decimalFormat.format(size / 1024D / 1024D) + "MB";
        } else if (size / 1073741824L < 1024L) {
            s = decimalFormat.format(size / 1024D / 1024D / 1024D) + "GB";
        } else {
            s = decimalFormat.format(size / 1024D / 1024D / 1024D / 1024D) + "TB";
        }
        // The ".##" pattern has no minimum integer digit, so a value below one would print as
        // ".5"; a leading "0" is added in that case.
        return (s.startsWith(".") ? "0" + s : s);
    }

    /**
     * Returns the paths that have no ancestor or duplicate elsewhere in the list. Example:
     * ["/a/b", "/a", "/c"] gives ["/a", "/c"]. The input list is consumed: every entry is removed
     * from it by the time the method returns.
     */
    public static List filterParentPaths(List dirlist) {
        ArrayList result = new ArrayList();

        // Each pass settles the head entry. It is either dropped because another entry equals it
        // or contains it, or kept after later entries under it are removed.
        while (dirlist.size() > 0) {
            String p1 = (String) dirlist.get(0);
            boolean exists = true;

            // The scan starts at index 1 because index 0 is the candidate p1.
            for (int i = 1; i < dirlist.size(); i++) {
                // Equality here ignores case but startsWith does not, so a case-only match is
                // caught only when p1 already starts with the other string exactly.
                if (p1.startsWith((String) dirlist.get(i))) {
                    if (p1.equalsIgnoreCase((String) dirlist.get(i))) {
                        exists = false;
                        dirlist.remove(0);
                        break;
                    }
                    // startsWith() alone would treat "/a/bc" as under "/a/b". The character at the
                    // shorter path's length must be the separator. Example: for "/a/b" against
                    // "/a", charAt(2) is '/', so "/a/b" is dropped.
                    if (String.valueOf(p1.charAt(((String) dirlist.get(i)).length()))
                                    .equals(File.separator)) {
                        exists = false;
                        dirlist.remove(0);
                        break;
                    }
                }
                else if (((String) dirlist.get(i)).startsWith(p1)) {
                    if (String.valueOf(((String) dirlist.get(i)).charAt(p1.length())).equals(
                                    File.separator)) {
                        dirlist.remove(i);
                        // Stepping i back keeps the element that shifted into slot i from being
                        // skipped.
                        i--;
                    }
                }
            }

            // When p1 survives, it is still at index 0, because only later indices were removed.
            if (exists) {
                result.add((String) dirlist.get(0));
                dirlist.remove(0);
            }
        }

        return result;
    }

    /**
     * Needs AppConfig.currentActivity when resources has not been cached yet. The whole set is
     * decoded once and skipped on later calls while iconBack is set.
     */
    public static void loadIcons() {
        if (resources == null) {
            resources = AppConfig.currentActivity.getResources();
        }
        if (iconBack == null) {
            iconBack = BitmapFactory.decodeResource(resources, R.drawable.list_ic_back);
            iconBackDisabled = BitmapFactory.decodeResource(resources,
                            R.drawable.list_ic_back_disable);
            iconFolder = BitmapFactory.decodeResource(resources, R.drawable.list_ic_folder);
            // Decoded from the same drawable as iconFolder, as a separate bitmap.
            iconFolderAlt = BitmapFactory.decodeResource(resources, R.drawable.list_ic_folder);
            iconText = BitmapFactory.decodeResource(resources, R.drawable.list_icon_text_file_txt);
            iconVideo = BitmapFactory.decodeResource(resources, R.drawable.list_icon_video);
            iconMusic = BitmapFactory.decodeResource(resources, R.drawable.list_icon_music);
            iconPicture = BitmapFactory.decodeResource(resources,
                            R.drawable.list_icon_picture_file);
            iconExe = BitmapFactory.decodeResource(resources, R.drawable.list_icon_exe);
            iconArchive = BitmapFactory.decodeResource(resources, R.drawable.list_icon_compressed_files);
            iconUnknown = BitmapFactory.decodeResource(resources, R.drawable.unknow);
            iconWord = BitmapFactory.decodeResource(resources, R.drawable.list_icon_text_file_wod);
            iconExcel = BitmapFactory.decodeResource(resources, R.drawable.list_icon_text_file_excel);
            iconPpt = BitmapFactory.decodeResource(resources, R.drawable.list_icon_text_file_ppt);
            iconPdf = BitmapFactory.decodeResource(resources, R.drawable.list_icon_text_file_pdf);
        }
    }

    /**
     * errorCode is used as the toast's string resource when no listed errCode in the response's
     * fail list matches.
     */
    public static void showResultError(int errorCode, JsonObject result) {
        String key = AppConfig.failListKey;
        int defaultErrInfo = errorCode;
        try {
            JsonArray errMap = result.getList(key);
            int size = errMap.length();
            for (int i = 0; i < size; i++) {
                int code = errMap.getMap(i).getInt("errCode");
                // The first recognised errCode in the fail list decides the message. Otherwise
                // errorCode itself is shown, so callers pass a string resource id. A
                // JsonException while reading the list means no dialog is shown.
                if (code == 301) {
                    defaultErrInfo = R.string.dest_same_file;
                    break;
                } else if (code == 302) {
                    defaultErrInfo = R.string.dest_same_dir;
                    break;
                } else if (code == 102) {
                    defaultErrInfo = R.string.delete_file_not_exit;
                    break;
                } else if (code == 101) {
                    defaultErrInfo = R.string.parent_dir_not_exit;
                    break;
                } else if (code == 103) {
                    defaultErrInfo = R.string.dest_dir_not_exit;
                    break;
                }
            }
            // The toast type argument 1 is passed through to DialogHelper unchanged.
            DialogHelper.showToast(AppConfig.currentActivity,defaultErrInfo, 1);
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each direct child directory of dirname as dirname + name, without recursing. dirname
     * must end with a separator. Example: "/mnt/sdcard/DCIM/" plus "Camera" gives
     * "/mnt/sdcard/DCIM/Camera".
     */
    private static void addSubDirectories(String dirname, JsonArray scanDirsArray) {
        File directory = new File(dirname);
        File[] subdirectories = directory.listFiles();
        // listFiles gives null when the path is missing or not a directory; that case adds
        // nothing, the same as an empty folder.
        if (subdirectories == null || subdirectories.length == 0) {
            return;
        }

        for (File item : subdirectories) {
            if (item.isDirectory()) {
                scanDirsArray.add(dirname + item.getName());
            }
        }
    }


    /**
     * The name is trimmed before the dot test, so " .nomedia" counts as hidden; null and blank
     * names do not.
     */
    public static boolean isHiddenFile(String filename) {
        return filename != null && !filename.trim().equals("")
                        && filename.trim().startsWith(".");
    }

    /**
     * Unlike formatSize, zero means unknown length and shows a localized string when an activity
     * is available. Sizes stop at MB, so two gigabytes print as "2048MB".
     */
    public static String formatSizeOrUnknown(long size) {
        decimalFormat = new DecimalFormat(".##");
        String s;
        if (size == 0L && AppConfig.currentActivity != null) {
            s = AppConfig.currentActivity.getResources().getString(R.string.download_unknow_length);
        } else {
            // With no current activity, a zero size skips the string above and falls through to
            // these numeric branches.
            if (size < 0L) {
                s = "0.0B";
            } else if (size < 1024L) {
                s = decimalFormat.format((double) size) + "B";
            } else if (size / 1024L < 1024L) {
                s = decimalFormat.format(size / 1024D) + "KB";
            } else {
                s = decimalFormat.format(size / 1024D / 1024D) + "MB";
            }
            if (s.startsWith(".")) {
                s = "0" + s;
            }
        }
        return s;
    }

    /**
     * Removes any run of dots at the end only. Example: "a.b.." gives "a.b", and "..." gives "".
     */
    public static String stripTrailingDots(String input) {
        return input.replaceAll("[.]*$", "");
    }

    /**
     * Uses the application instance for Resources, so unlike loadIcons it does not need a current
     * activity. The large icons decode the same drawables as the small set.
     */
    public static void loadLargeIcons() {
        if (resources == null) {
            resources = DBankApplication.getInstance().getResources();
        }
        if (placeholderIcon == null) {
            iconTextLarge = BitmapFactory.decodeResource(resources, R.drawable.list_icon_text_file_txt);
            iconVideoLarge = BitmapFactory.decodeResource(resources, R.drawable.list_icon_video);
            iconMusicLarge = BitmapFactory.decodeResource(resources, R.drawable.list_icon_music);
            iconPictureLarge = BitmapFactory.decodeResource(resources, R.drawable.list_icon_picture_file);
            iconExeLarge = BitmapFactory.decodeResource(resources, R.drawable.list_icon_exe);
            iconArchiveLarge = BitmapFactory.decodeResource(resources, R.drawable.list_icon_compressed_files);
            iconUnknownLarge = BitmapFactory.decodeResource(resources, R.drawable.unknow);
            iconWordLarge = BitmapFactory.decodeResource(resources, R.drawable.list_icon_text_file_wod);
            iconExcelLarge = BitmapFactory.decodeResource(resources, R.drawable.list_icon_text_file_excel);
            iconPptLarge = BitmapFactory.decodeResource(resources, R.drawable.list_icon_text_file_ppt);
            iconPdfLarge = BitmapFactory.decodeResource(resources, R.drawable.list_icon_text_file_pdf);
        }
    }

    public static void showCreateLinkError(int errCode) {
        int ret = R.string.create_link_fail;
        // Codes not listed here keep the generic create_link_fail message.
        switch (errCode) {
            case 10051:
                ret = R.string.create_link_get_file_info_error;
                break;
            case 10056:
                ret = R.string.create_link_over_max_files;
                break;
            case 10057:
                ret = R.string.create_link_not_vip_product;
                break;
            case 10058:
                ret = R.string.create_link_over_max_file;
                break;
            case 10062:
                ret = R.string.create_link_store_over_max_file;
                break;
        }
        DialogHelper.showToast(AppConfig.currentActivity,ret, 1);
    }

    /**
     * Formatted in the device's default time zone.
     */
    public static String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = sdf.format(new Date()).toString();
        return str;
    }

    /**
     * Compares exactly against lower-case and upper-case forms, without a leading dot. Example:
     * "jpg" and "JPG" match, "Jpg" and ".jpg" do not.
     */
    public static boolean isImageExtension(String str) {
        List<String> extensionList = new ArrayList();
        if (extensionList.isEmpty()) {
            extensionList.add("jpeg");
            extensionList.add("jpg");
            extensionList.add("bmp");
            extensionList.add("gif");
            extensionList.add("png");
            extensionList.add("JPEG");
            extensionList.add("JPG");
            extensionList.add("BMP");
            extensionList.add("GIF");
            extensionList.add("PNG");
        }
        return extensionList.contains(str);
    }

    /**
     * Names over 25 characters become the first 22 plus "...", 25 in total. Example: a
     * 30-character name gives 25 characters.
     */
    public static String truncateName(String name) {
        String str = name;
        if (name.length() > 25) {
            return name.substring(0, 22) + "...";
        }
        return str;
    }

    /**
     * create file directory
     *
     * @return result status
     */
    public static boolean ensureDirectories() {
        // Each directory is attempted even after an earlier mkdirs fails, because &= evaluates its
        // right side every time. The result is false if any creation fails.
        boolean result = true;

        //default download directory
        File downloadDir = new File(AppConfig.downloadDir);
        if (!FileUtils.exists(downloadDir)) {
            result &= downloadDir.mkdirs();
        }

        //temp directory
        File tempDir = new File("/sdcard/DBank/temp/");
        if (!FileUtils.exists(tempDir)) {
            result &= tempDir.mkdirs();
        }

        //apk update directory
        File apkDir = new File("/sdcard/dbank/update/");
        if (!FileUtils.exists(apkDir)) {
            result &= apkDir.mkdirs();
        }

        //logDir rootDir
        File logDir = new File(AppConfig.logDir);
        if (!FileUtils.exists(logDir)) {
            result &= logDir.mkdirs();
        }

        //thumbnail
        File thumbDir = new File(AppConfig.thumbnailDir);
        if (!FileUtils.exists(thumbDir)) {
            result &= thumbDir.mkdirs();
        }
        return result;
    }

    /**
     * The codes match the cases in iconForType. Null and unrecognised extensions give 9, the
     * unknown type.
     */
    public static final int fileTypeCode(String extension) {
        int code = 9;
        if (extension == null)
            return code;

        // Lower-casing first makes "PDF" and "pdf" both give 15.
        extension = extension.toLowerCase();

        if ((extension.equals("txt")) || (extension.equals("java"))) {
            code = 2;
        }
        else if ((extension.equals("doc")) || (extension.equals("docx"))) {
            code = 12;
        }
        else if ((extension.equals("xls")) || (extension.equals("xlsx"))) {
            code = 13;
        }
        else if ((extension.equals("ppt")) || (extension.equals("pptx"))) {
            code = 14;
        }
        else if (extension.equals("pdf")) {
            code = 15;
        }
        else if ((extension.equals("html")) || (extension.equals("htm")) || (extension.equals("chm"))
                        || (extension.equals("xml"))) {
            code = 3;
        }
        else if((extension.equals("jpeg")) || (extension.equals("jpg")) || (extension.equals("bmp"))
                        || (extension.equals("gif")) || (extension.equals("png"))) {
            code = 6;
        }
        else if((extension.equals("rmvb")) || (extension.equals("rmb")) || (extension.equals("avi"))
                        || (extension.equals("wmv")) || (extension.equals("mp4")) || (extension.equals("3gp")) || (extension.equals("flv"))) {
            code = 4;
        }
        else if((extension.equals("mp3")) || (extension.equals("wav")) || (extension.equals("wma"))) {
            code = 5;
        }
        else if (extension.equals("apk")) {
            code = 7;
        }
        else if((extension.equals("zip")) || (extension.equals("tar")) || (extension.equals("bar"))
                        || (extension.equals("bz2")) || (extension.equals("bz")) || (extension.equals("gz")) || (extension.equals("rar"))) {
            code = 8;
        }
        return code;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. The keys are overwritten with empty strings rather than
     * removed, and commit writes them synchronously.
     */
    public static void clearInitPrefs() {
        SharedPreferences configPref = AppConfig.currentActivity.getSharedPreferences("init_client", 0);
        SharedPreferences.Editor prefEditor = configPref.edit();
        prefEditor.putString("client", "");
        prefEditor.putString("secret", "");
        prefEditor.commit();
    }

    public static String deviceInfo() {
        // Side effects: imei becomes the device id, with DeviceIdHelper as fallback when
        // it is null or blank, and remoteAlbumPath is rebuilt.
        TelephonyManager tm = (TelephonyManager) AppConfig.appContext.getSystemService("phone");
        AppConfig.imei = tm.getDeviceId();
        if (AppConfig.imei == null || AppConfig.imei.trim().equals("")) {
            DeviceIdHelper.loadDeviceId();
        }
        // The result is one comma-separated string, starting with the rebuilt remoteAlbumPath and
        // followed by key=value pairs for imei, model, mac, sim, size and os.
        int channel = 6666;
        String imsi = tm.getSimSerialNumber() == null ? "" : tm.getSimSerialNumber();
        String path = AppConfig.versionName;
        AppConfig.remoteAlbumPath = "DBank_Android_TV/" + path + ",Channel=" + channel;
        StringBuffer sbuff = new StringBuffer();
        sbuff.append(AppConfig.remoteAlbumPath + ",");
        sbuff.append("imei=" + AppConfig.imei + ",");
        sbuff.append("model=" + android.os.Build.MODEL + ",");
        WifiManager wifiMan = (WifiManager) AppConfig.appContext.getSystemService("wifi");
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        // Missing Wi-Fi info or a null MAC both give an empty mac value instead of the text
        // "null".
        String mac = wifiInfo == null ? "" : wifiInfo.getMacAddress() == null ? "" : wifiInfo
                        .getMacAddress();
        sbuff.append("mac=" + mac + ",");
        sbuff.append("sim=" + imsi + ",");
        // The screen-size fallback is used when no activity is registered, since the metrics are
        // read from the current activity's window.
        String dpi = "320*480";
        if (AppConfig.currentActivity != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            AppConfig.currentActivity.getWindowManager().getDefaultDisplay()
                            .getMetrics(displayMetrics);
            dpi = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        }
        sbuff.append("size=" + dpi + ",");
        sbuff.append("os=" + android.os.Build.VERSION.RELEASE);
        return sbuff.toString();
    }

    public static int getPort() {
        return 6666;
    }

    public static void initServices() {
        // Running downloads are cancelled before the manager is cleared.
        DownloadManager.getInstance().cancelAllDownloading();
        DownloadManager.getInstance().clearAll();
        Activity activity = AppConfig.currentActivity;
        // The file-item singleton is obtained and then reset, and request headers are applied
        // last.
        FileItemDao.getInstance();
        FileItemDao.resetInstance();
        ApiRequestTask.applyHeaders();
    }

    /**
     * 检查文件的存在性
     *
     * @param path
     * @return 如果存在，返回true，否则，false
     */
    public static boolean checkFileExists(String path) {
        // Returns false and shows a toast of type 0 when nothing exists at the path.
        boolean result = true;
        File file = new File(path);
        if (!file.exists()) {
            DialogHelper.showToast(AppConfig.currentActivity, R.string.file_not_exist_to_open,0);
            result = false;
        }
        return result;
    }

    /**
     * Reads the input as a GMT "yyyy-MM-dd HH:mm:ss" time and prints it in the device zone.
     * Example: in a zone eight hours ahead, 00:00:00 prints as 08:00:00 on the same day.
     * Unparseable input becomes 0 millis, the epoch shown in local time.
     */
    public static String formatTimestamp(String timeStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getDefault());
        String time = formatter.format(new Date(parseGmtTime(timeStr)));
        return time;
    }

    public static void initPaths() {
        // The user database is switched before the photo paths are adjusted.
        DBankProvider.switchUserDatabase();
        // The model is appended only while the path still equals its base value, so a second call
        // does not append it again.
        if (AppConfig.netdiskPhotoPath.equals("/Netdisk/照片/")) {
            AppConfig.netdiskPhotoPath = "/Netdisk/照片/" + android.os.Build.MODEL + "/";
        }
        if (AppConfig.remotePhotoPath.equals(AppConfig.backupPhotoPath)) {
            AppConfig.remotePhotoPath = AppConfig.remotePhotoPath + android.os.Build.MODEL + "/";
        }
    }

    /**
     * Saves, as a JSON array string in the "scan_choice_dirs" preferences, the subfolders of the
     * card's DCIM folder followed by SCAN_DIRS.
     */
    public static void scanDcim() {
        JsonArray scanDir = new JsonArray();
        String name = null;
        // The real folder name is kept so its own casing is used. If several names match ignoring
        // case, the last one listed wins.
        File[] files = new File("/mnt/sdcard/").listFiles();
        // When the card root cannot be listed, name becomes "DCIM", so only that casing is
        // scanned.
        if (files == null) {
            name = "DCIM";
        } else {
            for (File f : files) {
                if (f.isDirectory()) {
                    if (f.getName().toLowerCase().equals("dcim")) {
                        name = f.getName();//such as DCIM
                    }
                }
            }
        }
        // When the listing works but has no DCIM folder, both common casings are tried; missing
        // ones add nothing.
        if (name == null) {
            addSubDirectories("/mnt/sdcard/DCIM/", scanDir);
            addSubDirectories("/mnt/sdcard/dcim/", scanDir);
        } else {
            addSubDirectories("/mnt/sdcard/" + name + "/", scanDir);
        }

        for (String dir : SCAN_DIRS) {
            scanDir.add(dir);
        }

        AppConfig.currentActivity.getSharedPreferences("scan_choice_dirs", 0)
                        .edit().putString("scanChoiceDirs", scanDir.toString()).commit();
    }

    /**
     * Covers only jpg, png and bmp, fewer than fileTypeCode treats as pictures.
     */
    public static boolean isImageFile(String path) {
        String fileName = path.toLowerCase();
        return fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".bmp");
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long parseHttpDate(String httpTime) {
        // A US English locale keeps day and month names parseable whatever the device language.
        // The pattern is the RFC 1123 style used in HTTP date headers.
        Locale locale = new Locale("en", "US");
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", locale);
        long millis = 0;
        try {
            // A failed parse is logged and 0 is returned.
            millis = sdf.parse(httpTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Multiplying by 100L before dividing keeps integer precision, and the result is truncated.
     * Example: 512 of 2048 gives 25. A zero total gives 0.
     */
    public static int percent(long rest, long total) {
        return total == 0 ? 0 : (int) (100L * rest / total);
    }

    /**
     * Converts a fixed 14 dp to pixels with AppConfig.densityScale, rounding half up. Example:
     * density 1.5 gives 21 + 0.5 = 21.5, truncated to 21; density 1.75 gives 24.5 + 0.5 = 25.
     */
    public static int dpToPx() {
        float density = AppConfig.densityScale;
        return (int) (14.0F * density + 0.5F);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" as GMT and returns epoch millis, or 0 after logging when parsing
     * fails.
     */
    private static long parseGmtTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        format.setTimeZone(timeZone);
        long retTime = 0;
        try {
            retTime = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return retTime;
    }

    /**
     * 获取包含sd卡的存储路径信息
     *
     * @return
     */
    public static List getStorageVolumes() {
        // Returns mount points from /proc/mounts plus the external storage path, or null if
        // anything throws while reading.
        List deviceList = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/mounts"));
            //获取外部存储设备的路径
            String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
            String line;
            deviceList = new ArrayList();
            while ((line = br.readLine()) != null) {
                // Only lines mentioning vfat or /mnt are inspected; their second space-separated
                // field is the mount point.
                if (line.contains("vfat") || line.contains("/mnt")) {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    String unused = tokens.nextToken(); //device
                    String mount = tokens.nextToken(); //mount point

                    //过滤外部SD卡地址
                    if (externalStorage != null && mount.equals(externalStorage)) {
                        // The primary external storage is kept whatever its device type. Other
                        // mounts must be vold block devices and not secure, asec, obb,
                        // device-mapper or tmpfs mounts.
                        deviceList.add(mount);
                    } else {
                        if (line.contains("/dev/block/vold")) {
                            if (!line.contains("/mnt/secure") && !line.contains("/mnt/asec") && !line.contains("/mnt/obb")) {
                                if (!line.contains("/dev/mapper") && !line.contains("tmpfs")) {
                                    deviceList.add(mount);
                                }
                            }
                        }
                    }
                }
            }

            // Adds the external storage path at the end when no mounts line matched it, so a
            // successful read includes it.
            if (!deviceList.contains(externalStorage)) {
                deviceList.add(externalStorage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Partial results are discarded on failure, so callers must handle null.
            deviceList = null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The reader is closed in finally before this return, on both success and failure.
        return deviceList;
    }

}
