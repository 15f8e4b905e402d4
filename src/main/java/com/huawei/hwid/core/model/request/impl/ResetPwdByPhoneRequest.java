package com.huawei.hwid.core.model.request.impl;

import android.content.Context;

/** Sets a new password with the SMS code sent to one of the account's security phones. */
public final class ResetPwdByPhoneRequest extends AccountXmlRequest {
    public ResetPwdByPhoneRequest(Context context, String account, String securityPhone, String smsCode,
            String encryptedPassword) {
        super("resetPwdByPhone", "ResetPwdByPhoneReq");
        putField("userAccount", account);
        putField("securityPhone", securityPhone);
        putField("smsAuthCode", smsCode);
        putField("newPassword", encryptedPassword);
    }
}
