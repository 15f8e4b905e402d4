/*
 * Sends a GetUserInfoReq with the user id, query channel and client type. Answer elements arrive
 * one at a time in readPayloadTag, which keeps two cursors: the latest device and the latest
 * account. These cursors decide whether a field belongs to the user, a device or an account. The
 * collected user info and the two lists are then packed into the result bundle.
 */
package com.huawei.hwid.core.model.request.impl;

import android.os.Bundle;

import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.xml.UserInfoXmlHelper;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for a user's details: user info, devices and account names ("userInfo", "devicesInfo",
 * "accountsInfo" in the result).
 */
public class PasswordVerifyRequest extends BaseCloudRequest {
    private String url = "https://account-server.example/AccountServer/IUserInfoMng/getUserInfo";
    private String userId;
    private String queryChannel;
    /**
     * Filled in place by UserInfoXmlHelper as user-level elements arrive. This same object is put
     * into the result bundle.
     */
    private UserInfo userInfo = new UserInfo();
    private ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    private ArrayList<UserAccountInfo> accounts = new ArrayList<UserAccountInfo>();
    /** The deviceInfo and userAccountInfo elements of the reply being read. */
    private DeviceInfo device;
    /**
     * Once set, it stays set for the rest of the parse. From then on, no later element reaches the
     * device branch.
     */
    private UserAccountInfo account;

    public PasswordVerifyRequest(String userId, String queryChannel) {
        this.userId = userId;
        this.queryChannel = queryChannel;
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        return packXml("GetUserInfoReq");
    }

    @Override
    protected final void writeFields(XmlSerializer ser) throws IOException {
        XmlUtils.writeTextTag(ser, "userID", userId);
        XmlUtils.writeTextTag(ser, "queryChannel", queryChannel);
        XmlUtils.writeTextTag(ser, "reqClientType", "7");
    }

    @Override
    protected final void readPayloadTag(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        // A container element only opens a new entry without reading text, so its child elements
        // arrive in later calls and are added to the new entry.
        if ("deviceInfo".equals(name)) {
            device = new DeviceInfo();
            devices.add(device);
        } else if ("userAccountInfo".equals(name)) {
            account = new UserAccountInfo();
            accounts.add(account);
        } else if (account != null && "accountType".equals(name)) {
            account.setAccountType(parser.nextText());
        } else if (account != null && "userAccount".equals(name)) {
            account.setUserAccount(parser.nextText());
        } else if (account != null && "accountState".equals(name)) {
            account.setAccountState(parser.nextText());
        } else if (device != null && account == null) {
            UserInfoXmlHelper.parseDeviceInfoField(parser, device, name);
        } else {
            // This branch also receives everything that arrives before the first deviceInfo.
            UserInfoXmlHelper.parseUserInfoField(parser, userInfo, name);
        }
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final Bundle getResultBundle() {
        Bundle bundle = super.getResultBundle();
        // The lists start empty rather than null, so all three keys are always present, even when
        // the answer held no devices or accounts.
        bundle.putParcelable("userInfo", userInfo);
        bundle.putParcelableArrayList("devicesInfo", devices);
        bundle.putParcelableArrayList("accountsInfo", accounts);
        return bundle;
    }
}
