/*
 * Builds a ModifyPasswordReq element with five text fields: account type, account, old password,
 * new password and client type. The passwords are sent exactly as the caller passes them. The URL
 * is fixed per instance. Error code 70002003 is registered with the base request at construction.
 * The answer is handled by the base class, since no parse hook is overridden here.
 */
package com.huawei.hwid.core.model.request.impl;

import android.content.Context;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Changes an account's password, given the old one (both encrypted). 70002003: wrong old password.
 */
public class ModifyPasswordRequest extends BaseCloudRequest {
    private String url = "https://account-server.example/AccountServer/IUserInfoMng/modifyPassword";
    private String userAccount;
    private String oldPassword;
    private String newPassword;

    public ModifyPasswordRequest(Context context, String userAccount, String oldPassword, String newPassword) {
        this.userAccount = userAccount;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        // Registered once per instance, before the request is built or sent.
        addErrorCode(70002003);
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        return packXml("ModifyPasswordReq");
    }

    @Override
    protected final void writeFields(XmlSerializer ser) throws IOException {
        // The account type is not passed in. It is derived from the account string at the time the
        // XML is written.
        XmlUtils.writeTextTag(ser, "accountType", AccountHashUtil.getAccountType(userAccount));
        XmlUtils.writeTextTag(ser, "userAccount", userAccount);
        XmlUtils.writeTextTag(ser, "oldPassword", oldPassword);
        XmlUtils.writeTextTag(ser, "newPassword", newPassword);
        XmlUtils.writeTextTag(ser, "reqClientType", "7");
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
