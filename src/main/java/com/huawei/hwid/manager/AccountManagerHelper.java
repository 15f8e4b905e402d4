/*
 * Process-wide singleton over the private "HwAccounts" preferences file. Each account is stored as
 * the JSON form of its Bundle, keyed by account name. Saving converts the bundle to JSON and
 * commits it. Reading converts each entry back, restoring siteId as an int and every other key as
 * a string.
 */
package com.huawei.hwid.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.hwid.core.datatype.HwAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's store of signed-in accounts, one entry per account name in the app's preferences.
 */
public final class AccountManagerHelper {
    /**
     * Created on the first getInstance call; the context passed to any later call is ignored.
     */
    private static AccountManagerHelper instance;
    private final SharedPreferences prefs;

    private AccountManagerHelper(Context context) {
        prefs = context.getSharedPreferences("HwAccounts", Context.MODE_PRIVATE);
    }

    public static synchronized AccountManagerHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds on to an
            // activity.
            instance = new AccountManagerHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Stores the account, replacing an entry of the same name; an account without a name is ignored. */
    public void saveAccount(HwAccount account) {
        if (account == null || account.getAccountName() == null) {
            return;
        }
        Bundle bundle = account.toBundle();
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                // JSONObject.put with a null value removes the key, so null bundle entries are
                // absent from the stored JSON. A non-finite double makes put throw.
                json.put(key, bundle.get(key));
            }
        } catch (JSONException e) {
            // If any key fails to convert, nothing is written and a previously stored entry under
            // that name stays unchanged.
            return;
        }
        // commit writes synchronously, blocking the calling thread until the file is saved.
        prefs.edit().putString(account.getAccountName(), json.toString()).commit();
    }

    public void setAccount(HwAccount account) {
        saveAccount(account);
    }

    public boolean containsAccount(String accountName) {
        return accountName != null && prefs.contains(accountName);
    }

    /** Removes the stored account; the type is that of the system account ("com.huawei.hwid"). */
    public void removeAccount(String accountName, String accountType) {
        // Removing a name that is not stored changes nothing.
        prefs.edit().remove(accountName).commit();
    }

    public List<HwAccount> getAccounts() {
        List<HwAccount> accounts = new ArrayList<HwAccount>();
        // The list follows the iteration order of getAll's map, which has no defined order.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject((String) entry.getValue());
                Bundle bundle = new Bundle();
                for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                    String key = keys.next();
                    if ("siteId".equals(key)) {
                        // For example, a siteId stored as "abc" makes getInt throw JSONException,
                        // and only that entry is lost.
                        bundle.putInt(key, json.getInt(key));
                    } else if (!json.isNull(key)) {
                        // Non-string values come back as their string form; for example, a boolean
                        // true is returned as "true".
                        bundle.putString(key, json.getString(key));
                    }
                }
                accounts.add(new HwAccount().fromBundle(bundle));
            } catch (JSONException e) {
                // an unreadable entry is skipped
            }
        }
        return accounts;
    }
}
