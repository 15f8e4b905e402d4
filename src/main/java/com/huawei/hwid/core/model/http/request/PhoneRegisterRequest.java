/*
 * Builds the body of a phone registration request. packXml wraps what writeFields writes in a
 * RegisterUserReq element after the version tag, and getUrl gives the endpoint RequestExecutor
 * posts it to. Every value, device id and type included, is captured in the constructor, so the
 * body reflects the state at construction.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;

import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.io.IOException;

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
        // With this code registered, RequestExecutor sets isRequestSuccess to true when the reply
        // carries it. The caller can then tell it apart from other failures.
        addErrorCode(70002002);
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        return packXml("RegisterUserReq");
    }

    @Override
    protected final void writeFields(XmlSerializer ser) throws IOException {
        XmlUtils.writeTextTag(ser, "accountType", "2");
        XmlUtils.writeTextTag(ser, "userAccount", phone);
        XmlUtils.writeTextTag(ser, "password", password);
        // The int is sent as its decimal text; for example, 1 becomes "1".
        XmlUtils.writeTextTag(ser, "registerType", String.valueOf(registerType));
        XmlUtils.writeTextTag(ser, "verifyCode", verifyCode);
        XmlUtils.writeTextTag(ser, "appID", appId);
        writeDeviceInfo(ser, deviceId, deviceType);
        XmlUtils.writeTextTag(ser, "reqClientType", "7");
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
