package com.huawei.hwid.core.model.request.impl;

import android.content.Context;

/** Has the server mail a password reset link to one of the account's security addresses. */
public final class ResetPwdByEmailRequest extends AccountXmlRequest {
    public ResetPwdByEmailRequest(Context context, String account, String securityEmail) {
        super("resetPwdByEmail", "ResetPwdByEmailReq");
        putField("userAccount", account);
        putField("securityEmail", securityEmail);
        addErrorCode(70002002);
        addErrorCode(70001201);
    }
}
