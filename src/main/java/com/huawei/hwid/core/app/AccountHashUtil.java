package com.huawei.hwid.core.app;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.huawei.hwid.ConfigStore;
import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.datatype.SMSCountryInfo;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.prefs.AccountPrefs;
import com.huawei.hwid.manager.AccountManagerHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Account, device and network helpers of the SDK.
 */
public final class AccountHashUtil {
    /** Package and account type of the account app. */
    public static final String HWID_PACKAGE = "com.huawei.hwid";

    /** Countries offering login by uplink SMS: ISO code and calling code. */
    static final String[][] SMS_COUNTRIES = {
        {"CN", "0086"}, {"HK", "00852"}, {"DE", "0049"}, {"GB", "0044"}, {"FR", "0033"},
        {"IT", "0039"}, {"ES", "0034"}, {"RU", "007"}, {"IN", "0091"}, {"US", "001"}
    };

    private AccountHashUtil() {
    }

    /** The app an account is asked for: the calling app's package. */
    public static String getDefaultAccountName(Context context) {
        return context.getPackageName();
    }

    /** Wire code of an account name's kind: "1" e-mail, "2" phone number, "0" user name. */
    public static String getAccountType(String account) {
        if (StringUtil.isValidEmail(account)) {
            return "1";
        }
        return StringUtil.isValidPhone(account) ? "2" : "0";
    }

    /** Calling code ("00" and digits) of a country's ISO code, "" if unknown. */
    public static String getCallingCode(String countryIso) {
        for (String[] country : SMS_COUNTRIES) {
            if (country[0].equalsIgnoreCase(countryIso)) {
                return country[1];
            }
        }
        return "";
    }

    static List<SMSCountryInfo> smsCountries() {
        List<SMSCountryInfo> list = new ArrayList<SMSCountryInfo>();
        for (String[] country : SMS_COUNTRIES) {
            list.add(new SMSCountryInfo(country[0], country[1]));
        }
        return list;
    }

    /** "0086" to "+86". */
    public static String toDisplayCountryCode(String code) {
        return code != null && code.startsWith("00") ? "+" + code.substring(2) : code;
    }

    /** "+86" to "0086". */
    public static String toPhonePrefix(String code) {
        return code != null && code.startsWith("+") ? "00" + code.substring(1) : code;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceId(CoreConfig.getDeviceId(context));
        deviceInfo.setDeviceType(CoreConfig.getDeviceType(context));
        deviceInfo.setTerminalType(CoreConfig.getTerminalType());
        deviceInfo.setDeviceAliasName(CoreConfig.getDeviceAliasName());
        return deviceInfo;
    }

    public static HwAccount createHwAccount(String userName, String tokenType, String token, String userId,
            int siteId, String cookie, String deviceId, String deviceType) {
        HwAccount account = new HwAccount();
        account.setAccountName(userName);
        account.setTokenType(tokenType);
        account.setAuthToken(token);
        account.setUserId(userId);
        account.setSiteId(siteId);
        account.setCookie(cookie);
        account.setDeviceId(deviceId);
        account.setDeviceType(deviceType);
        return account;
    }

    /** SHA-256 (upper-case hex) of a value keyed with an app's token type or package. */
    public static String hashToken(String value, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(toBytes(value + ":" + key));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] toBytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The SIM in the slot (-999: the default SIM) is ready, so an SMS can be sent. */
    public static boolean isSimCardAvailable(Context context, int slot) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int state = slot == -999 ? tm.getSimState() : tm.getSimState(slot);
        return state == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isHwIdAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HWID_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The account app is installed and this app is not set to do without it. */
    public static boolean isApkMode(Context context) {
        List names = ConfigStore.getInstance().getPackageNamesNotUseApk();
        return isHwIdAppInstalled(context) && (names == null || !names.contains(context.getPackageName()));
    }

    /** The system account manager has an authenticator for the account app's account type. */
    public static boolean isSystemAccountEnabled(Context context) {
        for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
            if (HWID_PACKAGE.equals(description.type)) {
                return true;
            }
        }
        return false;
    }

    /** This app is the account app itself. */
    public static boolean isDefaultApp(Context context) {
        return HWID_PACKAGE.equals(context.getPackageName());
    }

    /** Forgets the signed-in accounts the SDK keeps. */
    public static void clearAccountData(Context context) {
        AccountManagerHelper store = AccountManagerHelper.getInstance(context);
        for (HwAccount account : store.getAccounts()) {
            store.removeAccount(account.getAccountName(), HWID_PACKAGE);
        }
    }

    /** Keeps the user's id and phone account name as the last ones used. */
    public static void saveAccountsInfo(Context context, ArrayList accounts, String userId) {
        AccountPrefs prefs = new AccountPrefs(context);
        prefs.setLastUserId(userId);
        if (accounts == null) {
            return;
        }
        for (Object item : accounts) {
            UserAccountInfo info = (UserAccountInfo) item;
            if ("2".equals(info.getAccountType())) {
                prefs.setLastPhoneNum(info.getUserAccount());
            }
        }
    }
}
