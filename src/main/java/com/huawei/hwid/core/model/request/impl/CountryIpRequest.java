/*
 * Sends a GetCountryByIPReq carrying only the client type, and keeps just the countryCode element
 * of the answer. After the whole answer is parsed, the country and the check time are stored in
 * AccountPrefs, but only for resultCode 0 with a non-empty country. CountryIpHelper is then
 * refreshed.
 */
package com.huawei.hwid.core.model.request.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwid.core.app.CountryIpHelper;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.model.request.BaseCloudRequest;
import com.huawei.hwid.core.prefs.AccountPrefs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Asks the server for the country of the phone's IP address. On success the country and the
 * time of the check ("lastCheckDate", which FetchCountryIPService reads) are kept.
 */
public class CountryIpRequest extends BaseCloudRequest {
    private String url = "https://account-server.example/AccountServer/IUserInfoMng/getCountryByIP";
    private final Context context;
    /**
     * Stays null unless the answer contains a countryCode element, which readPayloadTag stores
     * while the response is parsed.
     */
    private String countryCode;

    public CountryIpRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        return packXml("GetCountryByIPReq");
    }

    @Override
    protected final void writeFields(XmlSerializer ser) throws IOException {
        XmlUtils.writeTextTag(ser, "reqClientType", "7");
    }

    @Override
    protected final void parseResponseXml(String response) throws IOException, XmlPullParserException {
        parseXml(response, false);
        // The values are stored only after parsing ends. A nonzero resultCode, or a missing or
        // empty countryCode, leaves the previous country and check time unchanged.
        if (resultCode.intValue() == 0 && !TextUtils.isEmpty(countryCode)) {
            AccountPrefs prefs = new AccountPrefs(context);
            prefs.putString("countryIso", countryCode);
            // Stored as wall-clock milliseconds since the epoch.
            prefs.putLong("lastCheckDate", System.currentTimeMillis());
            // Called only after both values are put, so anything it reads from the preferences
            // already holds the new country and time.
            CountryIpHelper.refresh(context);
        }
    }

    @Override
    protected final void readPayloadTag(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        // Every other answer element is left unread here and contributes nothing to the result.
        if ("countryCode".equals(name)) {
            countryCode = parser.nextText();
        }
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
