package com.huawei.hwid.core.model.request.impl;

import android.content.Context;

/** Has the server send an SMS code to the phone: type 1 to register, 2 to reset the password. */
public final class GetSmsCodeRequest extends AccountXmlRequest {
    public GetSmsCodeRequest(Context context, String phone, int type) {
        super("getSMSAuthCode", "GetSMSAuthCodeReq");
        putField("userAccount", phone);
        putField("reqType", String.valueOf(type));
    }
}
