/*
 * Logs in or registers by an SMS auth code. The constructor captures the app id, password and auth
 * code, and reads the device id, device type and plmn from CoreConfig. writeFields emits these in
 * a fixed order. readPayloadTag copies the recognised answer elements into fields, which the
 * getters expose once the request has run. tgc and cookie are not declared here; they come from
 * the base request.
 */
package com.huawei.hwid.core.model.request2;

import android.content.Context;

import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Login (or registration of a new account) by the auth code the phone sent by uplink SMS: the
 * server finds the phone number the SMS came from. Error 70002039: the SMS has not arrived yet.
 */
public class LoginInfo extends BaseCloudRequest {
    private String url = "https://account-server.example/AccountServer/IUserInfoMng/userSMSAuth";
    private String appId;
    private String password;
    private String authCode;
    private String deviceId;
    private String deviceType;
    private String plmn;
    private String accountName;
    private String phoneNumber;
    private String userId;
    private String serviceToken;
    /**
     * The raw text of the resultFlag element, left null if the answer had none.
     */
    private String resultFlag;
    /**
     * Stays 0 until a siteID element has been read.
     */
    private int siteId;

    public LoginInfo(Context context, String appId, String password, String authCode) {
        this.appId = appId;
        this.password = password;
        this.authCode = authCode;
        // The device values are read once, at construction. A request built earlier and sent later
        // therefore carries the values of that earlier moment.
        this.deviceId = CoreConfig.getDeviceId(context);
        this.deviceType = CoreConfig.getDeviceType(context);
        this.plmn = CoreConfig.getPlmn(context, -999);
        addErrorCode(70002039);
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        return packXml("UserSMSAuthReq");
    }

    @Override
    protected final void writeFields(XmlSerializer ser) throws IOException {
        XmlUtils.writeTextTag(ser, "appID", appId);
        XmlUtils.writeTextTag(ser, "password", password);
        XmlUtils.writeTextTag(ser, "authCode", authCode);
        // The inherited helper writes the device id and type at this point, between authCode and
        // reqClientType.
        writeDeviceInfo(ser, deviceId, deviceType);
        XmlUtils.writeTextTag(ser, "reqClientType", "7");
        XmlUtils.writeTextTag(ser, "plmn", plmn);
    }

    @Override
    protected final void readPayloadTag(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        if ("resultFlag".equals(name)) {
            resultFlag = parser.nextText();
        } else if ("userAccount".equals(name)) {
            accountName = parser.nextText();
        } else if ("phoneNumber".equals(name)) {
            phoneNumber = parser.nextText();
        } else if ("userID".equals(name)) {
            userId = parser.nextText();
        } else if ("siteID".equals(name)) {
            // An empty or non-numeric siteID makes parseInt throw NumberFormatException, which
            // propagates out of this method.
            siteId = Integer.parseInt(parser.nextText());
        } else if ("ServiceToken".equals(name)) {
            serviceToken = parser.nextText();
        } else if ("TGC".equals(name)) {
            // Written into the inherited tgc field. getFallbackToken returns that field.
            tgc = parser.nextText();
        }
    }

    @Override
    public final String getUrl() {
        return url;
    }

    /**
     * This getter and the others below return null, or 0 for siteId, until an answer containing
     * the matching element has been parsed.
     */
    public final String getAccountName() {
        return accountName;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getServiceToken() {
        return serviceToken;
    }

    /** The TGC, used when the server gave no service token. */
    public final String getFallbackToken() {
        return tgc;
    }

    public final String getUserId() {
        return userId;
    }

    public final int getSiteId() {
        return siteId;
    }

    /**
     * Returns the inherited cookie field. Nothing in this class assigns it.
     */
    public final String getCookie() {
        return cookie;
    }

    /** "1": a new account was registered for the phone number; "0": its account logged in. */
    public final String getResultFlag() {
        return resultFlag;
    }
}
