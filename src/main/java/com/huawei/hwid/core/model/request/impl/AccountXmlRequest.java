package com.huawei.hwid.core.model.request.impl;

import android.os.Bundle;

import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A request of the account screens: one element of text fields, answered by
 * <result resultCode="..."/> followed by the answer's fields, or errorCode and errorDesc.
 */
abstract class AccountXmlRequest extends BaseCloudRequest {
    private final String url;
    private final String requestTag;
    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    final Bundle answer = new Bundle();

    AccountXmlRequest(String operation, String requestTag) {
        this.url = "https://account-server.example/AccountServer/IUserInfoMng/" + operation;
        this.requestTag = requestTag;
    }

    final void putField(String name, String value) {
        fields.put(name, value);
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            XmlSerializer serializer = XmlUtils.newXmlSerializer(stream);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, requestTag);
            XmlUtils.writeTextTag(serializer, "version", "01.01");
            for (Map.Entry<String, String> field : fields.entrySet()) {
                XmlUtils.writeTextTag(serializer, field.getKey(), field.getValue());
            }
            serializer.endTag(null, requestTag);
            serializer.endDocument();
            return stream.toString("UTF-8");
        } finally {
            stream.close();
        }
    }

    @Override
    protected final void parseResponseXml(String response) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlUtils.newXmlParser(response.getBytes("UTF-8"));
        boolean afterResult = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("result".equals(name)) {
                resultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                afterResult = true;
            } else if (!afterResult) {
                continue;
            } else if (resultCode.intValue() != 0) {
                if ("errorCode".equals(name)) {
                    errorCode = Integer.valueOf(parser.nextText());
                } else if ("errorDesc".equals(name)) {
                    errorDesc = parser.nextText();
                }
            } else {
                readAnswerTag(parser, name);
            }
        }
    }

    /** One element of a successful answer; by default its text is kept under its name. */
    void readAnswerTag(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        answer.putString(name, parser.nextText());
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public Bundle getResultBundle() {
        Bundle bundle = super.getResultBundle();
        bundle.putAll(answer);
        return bundle;
    }
}
