package com.huawei.hwid.core.model.request.impl;

import android.content.Context;

/** Registers an account named by its e-mail address on the given site; 70002002: it exists. */
public final class RegisterByEmailRequest extends AccountXmlRequest {
    public RegisterByEmailRequest(Context context, String email, String encryptedPassword, int siteId) {
        super("registerUser", "RegisterUserReq");
        putField("userAccount", email);
        putField("password", encryptedPassword);
        putField("siteID", String.valueOf(siteId));
        addErrorCode(70002002);
    }
}
