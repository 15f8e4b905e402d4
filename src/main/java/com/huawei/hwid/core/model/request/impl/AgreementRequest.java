/*
 * Fetches one agreement document, with the requested type sent as agreementType. Each answer
 * element other than agreementZip goes through the parent's default, which stores its text by name
 * in the answer bundle. agreementZip is decoded and written to a file.
 */
package com.huawei.hwid.core.model.request.impl;

import android.content.Context;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The current terms ("0") or privacy policy ("2"): the answer's "agreeVersion", and its zip
 * (agreementZip, Base64) written to zipPath.
 */
public final class AgreementRequest extends AccountXmlRequest {
    private final String zipPath;

    public AgreementRequest(Context context, String privacyType, String zipPath) {
        super("getAgreement", "GetAgreementReq");
        this.zipPath = zipPath;
        putField("agreementType", privacyType);
    }

    @Override
    protected void readPayloadTag(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        // Other elements take the inherited path, which is how agreeVersion reaches the result
        // bundle.
        if (!"agreementZip".equals(name)) {
            super.readPayloadTag(parser, name);
            return;
        }
        // Opening the stream creates or truncates the file at zipPath. A malformed Base64 text
        // makes Base64.decode throw IllegalArgumentException, and close in finally still runs.
        FileOutputStream out = new FileOutputStream(zipPath);
        try {
            out.write(Base64.decode(parser.nextText(), Base64.DEFAULT));
        } finally {
            out.close();
        }
    }
}
