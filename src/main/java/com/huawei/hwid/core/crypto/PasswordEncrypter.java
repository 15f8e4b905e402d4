package com.huawei.hwid.core.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwid.ConfigStore;
import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.report.LogUtil;

import java.security.GeneralSecurityException;

/**
 * Encrypts a password for the server: AES (upper-case hex) with the SDK's secret key when the app
 * set one in ConfigStore, else the password as typed.
 */
public final class PasswordEncrypter {
    private PasswordEncrypter() {
    }

    public static String encryptPassword(Context context, String password) {
        String key = ConfigStore.getInstance().getSecretKey();
        if (password == null || TextUtils.isEmpty(key)) {
            return password;
        }
        try {
            return AesHexCipher.encryptToHex(AccountHashUtil.toBytes(password), AccountHashUtil.toBytes(key));
        } catch (GeneralSecurityException e) {
            LogUtil.e("PasswordEncrypter", "encrypt failed", e);
            return null;
        }
    }
}
