/*
 * Maps XML tags to UserInfo and DeviceInfo fields in both directions. The two parse methods take a
 * parser standing on a start tag, together with that tag's name. Each sets the field whose tag
 * name matches and leaves unknown tags unread. writeUserInfo emits the same tag names, so what it
 * writes can be read back by the parse methods.
 */
package com.huawei.hwid.core.helper.xml;

import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.datatype.UserInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reads and writes the child tags of the deviceInfo and userInfo elements.
 */
public final class UserInfoXmlHelper {
    private UserInfoXmlHelper() {
    }

    public static void parseDeviceInfoField(XmlPullParser parser, DeviceInfo deviceInfo, String tagName)
            throws IOException, XmlPullParserException {
        // A null deviceInfo or tag name makes the call do nothing, leaving the parser where it
        // stood.
        if (deviceInfo == null || tagName == null) {
            return;
        }
        if ("deviceID".equals(tagName)) {
            // nextText reads the element's text and leaves the parser on its end tag, so the
            // caller's loop continues after this element.
            deviceInfo.setDeviceId(parser.nextText());
        } else if ("deviceType".equals(tagName)) {
            deviceInfo.setDeviceType(parser.nextText());
        } else if ("terminalType".equals(tagName)) {
            deviceInfo.setTerminalType(parser.nextText());
        } else if ("deviceAliasName".equals(tagName)) {
            deviceInfo.setDeviceAliasName(parser.nextText());
        }
    }

    public static void parseUserInfoField(XmlPullParser parser, UserInfo userInfo, String tagName)
            throws IOException, XmlPullParserException {
        // userInfo is dereferenced only when the tag matches one of the five names, so a null
        // userInfo goes unnoticed for any other tag. A null tagName matches nothing.
        if ("nickName".equals(tagName)) {
            userInfo.setNickName(parser.nextText());
        } else if ("languageCode".equals(tagName)) {
            userInfo.setLanguageCode(parser.nextText());
        } else if ("gender".equals(tagName)) {
            userInfo.setGender(parser.nextText());
        } else if ("birthDate".equals(tagName)) {
            userInfo.setBirthDate(parser.nextText());
        } else if ("nationalCode".equals(tagName)) {
            userInfo.setNationalCode(parser.nextText());
        }
    }

    /** Writes the set fields of userInfo as child tags; null fields are left out. */
    public static void writeUserInfo(XmlSerializer serializer, UserInfo userInfo) throws IOException {
        XmlUtils.writeTextTag(serializer, "nickName", userInfo.getNickName());
        XmlUtils.writeTextTag(serializer, "languageCode", userInfo.getLanguageCode());
        XmlUtils.writeTextTag(serializer, "gender", userInfo.getGender());
        XmlUtils.writeTextTag(serializer, "birthDate", userInfo.getBirthDate());
        XmlUtils.writeTextTag(serializer, "nationalCode", userInfo.getNationalCode());
        DeviceInfo deviceInfo = userInfo.getDeviceInfo();
        // The deviceInfo element is written only when a DeviceInfo is set. Its four child tags use
        // the names parseDeviceInfoField recognises.
        if (deviceInfo != null) {
            serializer.startTag(null, "deviceInfo");
            XmlUtils.writeTextTag(serializer, "deviceID", deviceInfo.getDeviceId());
            XmlUtils.writeTextTag(serializer, "deviceType", deviceInfo.getDeviceType());
            XmlUtils.writeTextTag(serializer, "terminalType", deviceInfo.getTerminalType());
            XmlUtils.writeTextTag(serializer, "deviceAliasName", deviceInfo.getDeviceAliasName());
            serializer.endTag(null, "deviceInfo");
        }
    }
}
