/*
 * Gives the app a stable device id in AppConfig.imei. A value saved in private preferences is
 * reused; otherwise one is derived from ANDROID_ID or drawn at random, then saved.
 * AppConfig.appContext must be set before loadDeviceId runs.
 */
package com.huawei.dbank.mediaq.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.huawei.dbank.mediaq.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Device ID helper for Android
 *
 */
public final class DeviceIdHelper
{
    /**
     * This is set only when a new id is made and stays unset when a stored id is found.
     */
    protected static UUID deviceUuid;

    /**
     * Loads the stored device id, or creates and stores one.
     */
    public static void loadDeviceId()
    {
        SharedPreferences prefs = AppConfig.appContext.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", null);

        if (deviceId != null)
        {
            AppConfig.imei = deviceId;
        }
        else
        {

            String androidId = Settings.Secure.getString(AppConfig.appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            try
            {
                // this value is shared by many devices, so a random id is used instead
                if (androidId != null && !"9774d56d682e549c".equals(androidId))
                {
                    // nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always
                    // maps to the same id.
                    deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                }
                else
                {
                    deviceUuid = UUID.randomUUID();
                }
            }
            catch (UnsupportedEncodingException e)
            {
                throw new RuntimeException(e);
            }

            AppConfig.imei = deviceUuid.toString();
            // commit writes synchronously, so the next call finds the stored value.
            prefs.edit().putString("device_id", AppConfig.imei).commit();
        }

    }
}
