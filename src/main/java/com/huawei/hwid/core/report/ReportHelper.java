/*
 * Collects operation-log records and uploads them. fillNetworkInfo stamps a ReportData with a
 * timestamp, account id, network type, version and extra text. When the reportEnabled switch is on
 * and a network is available, report has buildRecord turn that data into one pipe-delimited line,
 * append it to the list kept in ConfigStore and trim that list to the ten newest, then sends every
 * kept line in an OpLogRequest. The ConfigStore list is the state shared between calls, so each
 * stored record is sent again with later reports.
 */
package com.huawei.hwid.core.report;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hwid.ConfigStore;
import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.AppInfoUtil;
import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.datatype.ReportData;
import com.huawei.hwid.core.model.request2.OpLogRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ReportHelper {

    //日志记录开关
    private static boolean reportEnabled = true;

    /**
     * Fills data in place and returns the same object. Network type is written only when
     * AccountHashUtil.isNetworkAvailable holds; otherwise it is left untouched.
     */
    public static ReportData fillNetworkInfo(Context context, ReportData data, String accountId, String detail) {
        // The timestamp and account id are set even when no network is available, so offline data
        // still carries them.
        String timestamp = currentTimestamp();
        data.setTimestamp(timestamp);
        data.setAccountId(accountId);
        if (AccountHashUtil.isNetworkAvailable(context)) {
            String strNetworkType = "";
            String[] result = new String[2];
            result[0] = "Unknown";
            result[1] = "Unknown";
            PackageManager pm = context.getPackageManager();
            // Without ACCESS_NETWORK_STATE the connectivity service is never queried and the type
            // stays "Unknown".
            if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName())) {
                ConnectivityManager connect = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null == connect) {
                    result[0] = "Unknown";
                    strNetworkType = result[0];
                } else {
                    NetworkInfo wifiNetworkInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Wi-Fi is checked first, so a device connected to both Wi-Fi and mobile
                    // reports "Wi-Fi".
                    if (wifiNetworkInfo != null && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        result[0] = "Wi-Fi";
                        strNetworkType = result[0];
                    } else {
                        NetworkInfo mobileInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                            result[0] = "2G/3G";
                            result[1] = mobileInfo.getSubtypeName();                
                            // Type and subtype are joined with no separator: a mobile subtype name
                            // of "LTE" gives "2G/3GLTE".
                            strNetworkType = result[0] + result[1];
                        } else {
                            strNetworkType = result[0];
                        }
                    }
                }
            } else {
                result[0] = "Unknown";
                strNetworkType = result[0];
            }
            data.setNetworkType(strNetworkType);
        }
        data.setVersion(CoreConfig.getPlmn(context, -999));
        data.setExtra(detail);
        return data;
    }

    /**
     * Builds a record from data, adds it to the stored list, and fills the request with that list,
     * the app's version name, the OS version and the login channel.
     */
    private static OpLogRequest buildRecord(Context context, OpLogRequest request, ReportData data) {
        List<String> records = getRecordList();
        PackageManager packageManager = context.getPackageManager();
        String packageVersionName = "";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageVersionName = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the error is logged and the client version is sent as
            // an empty string.
            LogUtil.e("LogUtil", e.toString(), e);
        }
        StringBuilder builder = new StringBuilder("");
        // Seven fields go in a fixed order, each followed by "|", so every record ends with the
        // separator.
        builder.append(data.getAccountId()).append("|")
                .append(data.getTimestamp()).append("|")
                .append(data.getErrorCode()).append("|")
                .append(data.getNetworkType()).append("|")
                .append(data.getVersion()).append("|")
                .append(data.getExtra()).append("|")
                .append(data.getEndTime()).append("|");
        String record = builder.toString();
        records.add(record);
        // Keeps the ten newest records: with ten stored, adding one makes eleven, and index 0, the
        // oldest, is dropped.
        while (records.size() > 10) {
            records.remove(0);
        }
        // The list is stored before the request is sent, so the new record is kept even if the
        // upload fails.
        ConfigStore.getInstance().setUploadLogInfos(records);

        request.setClientVersion(packageVersionName);
        request.setOsVersion(CoreConfig.getOsVersion());
        request.setChannel(AppInfoUtil.getLoginChannel(context, "com.huawei.hwid"));
        request.setLogs(records);
        return request;
    }

    public static String currentTimestamp() {
        // A new formatter is made on each call and gives a 17-digit year-to-millisecond string in
        // the default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        return df.format(new Date());
    }

    public static void report(Context context, ReportData data) {
        // Reporting needs both the static switch and a network.
        if (!reportEnabled || !AccountHashUtil.isNetworkAvailable(context)) {
            return;
        }
        List<String> recs = getRecordList();
        OpLogRequest request = new OpLogRequest(context, recs);
        // buildRecord reads the stored list again and sets it as the request's logs, so the sent
        // logs include the new record.
        request = buildRecord(context, request, data);
        request.sendRequest(context, request, null, null);
    }

    public static List<String> getRecordList() {
        // Falls back to a new empty list when the store returns null, so callers can always add to
        // the result.
        List<String> recs = new ArrayList<String>();
        List<String> uploadLogInfos = ConfigStore.getInstance().getUploadLogInfos();
        if (uploadLogInfos != null) {
            recs = uploadLogInfos;
        }
        return recs;
    }

}
