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
 * Asks the server, before a phone registration, whether it takes registrations from this phone's
 * network (plmn).
 */
public class RegisterPrepareRequest extends BaseCloudRequest {
    private String url = "https://account-server.example/AccountServer/IUserInfoMng/registerPrepare";
    private String plmn;

    public RegisterPrepareRequest(Context context) {
        this.plmn = CoreConfig.getPlmn(context, -999);
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            XmlSerializer ser = XmlUtils.newXmlSerializer(out);
            ser.startDocument("UTF-8", true);
            ser.startTag(null, "RegisterPrepareReq");
            XmlUtils.writeTextTag(ser, "version", "01.01");
            XmlUtils.writeTextTag(ser, "reqClientType", "7");
            XmlUtils.writeTextTag(ser, "plmn", plmn);
            ser.endTag(null, "RegisterPrepareReq");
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
