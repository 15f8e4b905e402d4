/*
 * Asks for an account's security contacts. Only the securityEmail and securityPhone elements of
 * the answer are kept, in server order with duplicates included, as EmailInfo and PhoneNumInfo
 * lists. Because readPayloadTag is overridden without calling the parent, no answer text lands in
 * the inherited answer bundle.
 */
package com.huawei.hwid.core.model.request.impl;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.datatype.EmailInfo;
import com.huawei.hwid.core.datatype.PhoneNumInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The account's security e-mail addresses ("securityEmail", EmailInfo) and phone numbers
 * ("securityPhone", PhoneNumInfo).
 */
public final class SecurityInfoRequest extends AccountXmlRequest {
    private final ArrayList<EmailInfo> emails = new ArrayList<EmailInfo>();
    private final ArrayList<PhoneNumInfo> phones = new ArrayList<PhoneNumInfo>();

    public SecurityInfoRequest(Context context, String account) {
        super("getUserSecurityInfo", "GetUserSecurityInfoReq");
        putField("userAccount", account);
    }

    @Override
    protected void readPayloadTag(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        // Any other element is ignored and its text is not read.
        if ("securityEmail".equals(name)) {
            emails.add(new EmailInfo(parser.nextText()));
        } else if ("securityPhone".equals(name)) {
            // The attribute must be read while the parser is still on the start tag, before
            // nextText moves past it. If the attribute is absent, getAttributeValue returns null
            // and that null is passed on.
            String countryCode = parser.getAttributeValue(null, "countryCode");
            phones.add(new PhoneNumInfo(countryCode, parser.nextText()));
        }
    }

    @Override
    public Bundle getResultBundle() {
        // The parent's bundle, including its answer bundle, comes first, and the two lists are
        // added under their element names.
        Bundle bundle = super.getResultBundle();
        bundle.putParcelableArrayList("securityEmail", emails);
        bundle.putParcelableArrayList("securityPhone", phones);
        return bundle;
    }
}
