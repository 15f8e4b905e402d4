package com.huawei.hwid.core.model.http.request;

import android.content.Context;

import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Registers an account for a phone number ("00" and digits) with a password (encrypted) and the
 * verification code the phone received, for the app named by appId. 70002002: account exists.
 */
public class PhoneRegisterRequest extends BaseCloudRequest {
    private String url = "https://account-server.example/AccountServer/IUserInfoMng/registerUser";
    private String phone;
    private String password;
    private int registerType;
    private String appId;
    private String verifyCode;
    private String deviceId;
    private String deviceType;

    public PhoneRegisterRequest(Context context, String phone, String password, int registerType, String appId,
            String verifyCode) {
        this.phone = phone;
        this.password = password;
        this.registerType = registerType;
        this.appId = appId;
        this.verifyCode = verifyCode;
        this.deviceId = CoreConfig.getDeviceId(context);
        this.deviceType = CoreConfig.getDeviceType(context);
        addErrorCode(70002002);
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            XmlSerializer ser = XmlUtils.newXmlSerializer(out);
            ser.startDocument("UTF-8", true);
            ser.startTag(null, "RegisterUserReq");
            XmlUtils.writeTextTag(ser, "version", "01.01");
            XmlUtils.writeTextTag(ser, "accountType", "2");
            XmlUtils.writeTextTag(ser, "userAccount", phone);
            XmlUtils.writeTextTag(ser, "password", password);
            XmlUtils.writeTextTag(ser, "registerType", String.valueOf(registerType));
            XmlUtils.writeTextTag(ser, "verifyCode", verifyCode);
            XmlUtils.writeTextTag(ser, "appID", appId);
            ser.startTag(null, "deviceInfo");
            XmlUtils.writeTextTag(ser, "deviceID", deviceId);
            XmlUtils.writeTextTag(ser, "deviceType", deviceType);
            XmlUtils.writeTextTag(ser, "terminalType", CoreConfig.getTerminalType());
            ser.endTag(null, "deviceInfo");
            XmlUtils.writeTextTag(ser, "reqClientType", "7");
            ser.endTag(null, "RegisterUserReq");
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
