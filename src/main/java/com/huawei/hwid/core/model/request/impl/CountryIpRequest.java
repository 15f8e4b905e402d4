package com.huawei.hwid.core.model.request.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwid.core.app.CountryIpHelper;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.model.request.BaseCloudRequest;
import com.huawei.hwid.core.prefs.AccountPrefs;

import java.io.ByteArrayOutputStream;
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
    private String countryCode;

    public CountryIpRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            XmlSerializer ser = XmlUtils.newXmlSerializer(out);
            ser.startDocument("UTF-8", true);
            ser.startTag(null, "GetCountryByIPReq");
            XmlUtils.writeTextTag(ser, "version", "01.01");
            XmlUtils.writeTextTag(ser, "reqClientType", "7");
            ser.endTag(null, "GetCountryByIPReq");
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
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (parseResultTag(parser, name)) {
                continue;
            }
            if ("countryCode".equals(name)) {
                countryCode = parser.nextText();
            }
        }
        if (resultCode.intValue() == 0 && !TextUtils.isEmpty(countryCode)) {
            AccountPrefs prefs = new AccountPrefs(context);
            prefs.putString("countryIso", countryCode);
            prefs.putLong("lastCheckDate", System.currentTimeMillis());
            CountryIpHelper.refresh(context);
        }
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
