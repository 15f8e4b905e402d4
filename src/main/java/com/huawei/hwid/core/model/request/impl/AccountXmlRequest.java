package com.huawei.hwid.core.model.request.impl;

import android.os.Bundle;

import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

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
        return packXml(requestTag);
    }

    @Override
    protected final void writeFields(XmlSerializer serializer) throws IOException {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            XmlUtils.writeTextTag(serializer, field.getKey(), field.getValue());
        }
    }

    @Override
    protected final void parseResponseXml(String response) throws IOException, XmlPullParserException {
        parseXml(response, true);
    }

    /** One element of a successful answer; by default its text is kept under its name. */
    @Override
    protected void readPayloadTag(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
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
