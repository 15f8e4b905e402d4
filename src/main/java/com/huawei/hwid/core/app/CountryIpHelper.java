package com.huawei.hwid.core.app;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hwid.core.datatype.SMSCountryInfo;
import com.huawei.hwid.core.prefs.AccountPrefs;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The user's country: the one the server found from the IP (kept by CountryIpRequest), else the
 * SIM's, else the locale's.
 */
public final class CountryIpHelper {
    private static String countryIso;

    private CountryIpHelper() {
    }

    /** Reloads the country the server last found. */
    public static synchronized void refresh(Context context) {
        countryIso = new AccountPrefs(context).getString("countryIso");
    }

    public static synchronized String getCountryIso(Context context) {
        if (TextUtils.isEmpty(countryIso)) {
            refresh(context);
        }
        if (!TextUtils.isEmpty(countryIso)) {
            return countryIso;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.ROOT);
    }

    /** Countries where login by uplink SMS is offered; never null. */
    public static ArrayList<SMSCountryInfo> getSmsCountryList(Context context) {
        return new ArrayList<SMSCountryInfo>(AccountHashUtil.smsCountries());
    }
}
