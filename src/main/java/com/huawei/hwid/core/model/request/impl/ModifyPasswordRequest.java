package com.huawei.hwid.core.model.request.impl;

import android.content.Context;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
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
        addErrorCode(70002003);
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            XmlSerializer ser = XmlUtils.newXmlSerializer(out);
            ser.startDocument("UTF-8", true);
            ser.startTag(null, "ModifyPasswordReq");
            XmlUtils.writeTextTag(ser, "version", "01.01");
            XmlUtils.writeTextTag(ser, "accountType", AccountHashUtil.getAccountType(userAccount));
            XmlUtils.writeTextTag(ser, "userAccount", userAccount);
            XmlUtils.writeTextTag(ser, "oldPassword", oldPassword);
            XmlUtils.writeTextTag(ser, "newPassword", newPassword);
            XmlUtils.writeTextTag(ser, "reqClientType", "7");
            ser.endTag(null, "ModifyPasswordReq");
            ser.endDocument();
            return out.toString("UTF-8");
        } finally {
            out.close();
        }
    }

    @Override
    protected final void parseResponseXml(String response) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlUtils.newXmlParser(response.getBytes("UTF-8"));
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                parseResultTag(parser, parser.getName());
            }
        }
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
