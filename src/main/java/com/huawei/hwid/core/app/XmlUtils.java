/*
 * Small static helpers for XML that always use UTF-8. They create a pull parser over a byte array
 * or a serializer writing to a stream, and write one element whose content is plain text.
 */
package com.huawei.hwid.core.app;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class XmlUtils {
    /**
     * The parser comes from XmlPullParserFactory, while the serializer below comes from
     * android.util.Xml.
     */
    public static XmlPullParser newXmlParser(byte[] bytes) throws XmlPullParserException {
        XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
        newPullParser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
        return newPullParser;
    }

    public static XmlSerializer newXmlSerializer(OutputStream outputStream) throws IOException {
        XmlSerializer newSerializer = Xml.newSerializer();
        newSerializer.setOutput(outputStream, "UTF-8");
        return newSerializer;
    }

    /**
     * Writes a tag holding only text, with no namespace, and does nothing if any argument is null.
     * It writes only the element itself, so the serializer must already be in the right place in
     * the document.
     */
    public static void writeTextTag(XmlSerializer xmlSerializer, String tagName, String text) throws IOException {
        if (!(text == null || xmlSerializer == null || tagName == null)) {
            xmlSerializer.startTag(null, tagName).text(text).endTag(null, tagName);
        }
    }
}
