/*
 * Stores account-related values in the "HwAccount" preferences file through PrefsStore. This
 * covers the last user id, the last phone number, the account name and the agreement version.
 * Getters return "" for keys that were never written.
 */
package com.huawei.hwid.core.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

public class AccountPrefs extends PrefsStore {
    public AccountPrefs(Context context) {
        super(context, "HwAccount");
    }

    public final String getLastUserId() {
        return getString("LastUserId");
    }

    public final String getLastPhoneNum() {
        return getString("LastPhoneNum");
    }

    /**
     * An empty or null name writes nothing. Otherwise the entries are written together in one
     * putAll commit.
     */
    public final void saveAccountName(String strAccount) {
        if (!TextUtils.isEmpty(strAccount)) {
            ContentValues values = new ContentValues();
            values.put("accountName", strAccount);
            values.put("accountType", (String) null);
            if ("2".equals(null)) {
                values.put("countryCallingCode", (String) null);
            }
            putAll(values);
        }
    }

    public final void setLastUserId(String strUserId) {
        putString("LastUserId", strUserId);
    }

    public final void setLastPhoneNum(String LastPhoneNum) {
        putString("LastPhoneNum", LastPhoneNum);
    }

    public final void setAgreementVersion(String Version) {
        putString("agreement_version", Version);
    }
}
