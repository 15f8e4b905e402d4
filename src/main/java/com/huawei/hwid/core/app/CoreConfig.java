/*
 * Gathers what requests report about the device. getDeviceId returns the Android id, getMhid its
 * MD5, and getDeviceType picks the id type from whether that id is empty. getUuid makes a random
 * id once and keeps it in AccountPrefs. The model and manufacturer come from Build, and getPlmn
 * returns the operator code of a chosen or the default SIM. Only getUuid writes state.
 */
package com.huawei.hwid.core.app;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hwid.core.crypto.Md5Util;
import com.huawei.hwid.core.prefs.AccountPrefs;

import java.util.UUID;

/**
 * What the requests tell the server about this device.
 */
public final class CoreConfig {
    /** Device id types: the Android id, or a random id kept in the app's preferences. */
    private static final String DEVICE_TYPE_ANDROID_ID = "9";
    private static final String DEVICE_TYPE_UUID = "6";

    private CoreConfig() {
    }

    public static String getDeviceId(Context context) {
        // Can be null or empty; getMhid and getDeviceType test for that with TextUtils.isEmpty.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMhid(Context context) {
        String deviceId = getDeviceId(context);
        // Null, rather than the hash of an empty string, when the device has no Android id.
        return TextUtils.isEmpty(deviceId) ? null : Md5Util.md5Hex(deviceId);
    }

    public static String getUuid(Context context) {
        AccountPrefs prefs = new AccountPrefs(context);
        String uuid = prefs.getString("uuid");
        // The first call creates and stores the id; later calls return the stored one.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.putString("uuid", uuid);
        }
        return uuid;
    }

    public static String getDeviceType(Context context) {
        return getDeviceType(context, getDeviceId(context));
    }

    public static String getDeviceType(Context context, String deviceId) {
        // Null or empty id gives the random-id type "6"; any other id gives the Android-id type
        // "9".
        return TextUtils.isEmpty(deviceId) ? DEVICE_TYPE_UUID : DEVICE_TYPE_ANDROID_ID;
    }

    public static String getTerminalType() {
        return Build.MODEL;
    }

    public static String getDeviceAliasName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** MCC and MNC of the SIM's operator; the slot is for dual-SIM phones, -999 the default SIM. */
    public static String getPlmn(Context context, int slot) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        // Slot -999, or an API level below N, skips the per-slot lookup and reads the default SIM.
        if (slot != -999 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                SubscriptionInfo info = SubscriptionManager.from(context)
                        .getActiveSubscriptionInfoForSimSlotIndex(slot);
                // An empty slot gives "" instead of the default SIM's operator.
                if (info == null) {
                    return "";
                }
                return tm.createForSubscriptionId(info.getSubscriptionId()).getSimOperator();
            } catch (SecurityException e) {
                // Without the phone state permission only the default SIM can be read.
            }
        }
        // Reached for the default SIM and when the per-slot lookup threw SecurityException.
        return tm.getSimOperator();
    }
}
