/*
 * Builds the updateUserInfo request for the account server and reads back its outcome. Both
 * constructors fix the client type and endpoint. The three-argument form also stores the user ID,
 * an optional UserInfo and at most one mobile phone. buildRequestXml serializes these into an
 * UpdateUserInfoReq body, and parseResponseXml records only the result code and, when it is
 * non-zero, the error code and description. The result bundle carries nothing beyond what the base
 * class supplies.
 */
package com.huawei.hwid.core.model.request2;

import android.os.Bundle;

import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.xml.UserInfoXmlHelper;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UpdateUserInfoRequest extends BaseCloudRequest {
    private String clientIp;
    private String password;
    private String reqClientType;
    private String updateUserInfoUrl;
    private String userId;
    private String[] emails;
    /**
     * null means no mobilePhoneList element at all, while an empty array sends an empty list; the
     * three-argument constructor decides which.
     */
    private String[] mobilePhones;
    private UserInfo userInfo;

    public UpdateUserInfoRequest() {
        this.reqClientType = "7";
        this.updateUserInfoUrl = "https://account-server.example/AccountServer/IUserInfoMng/updateUserInfo";
        initRequest();
    }

    public UpdateUserInfoRequest(String uid, String mobilePhone, UserInfo userInfo) {
        this.reqClientType = "7";
        this.updateUserInfoUrl = "https://account-server.example/AccountServer/IUserInfoMng/updateUserInfo";
        initRequest();
        this.userId = uid;
        // Three cases: null leaves mobilePhones null so no phone list is written; "" gives an
        // empty array, serialized as mobilePhoneList size="0" with no entries; any other value,
        // e.g. "12345", gives a one-entry array.
        if (mobilePhone != null) {
            if ("".equals(mobilePhone)) {
                this.mobilePhones = new String[0];
            } else if (mobilePhone != null) {
                this.mobilePhones = new String[]{mobilePhone};
            }
        }
        this.userInfo = userInfo;
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XmlSerializer ser = XmlUtils.newXmlSerializer(baos);
            ser.startDocument("UTF-8", true);
            ser.startTag(null, "UpdateUserInfoReq");
            XmlUtils.writeTextTag(ser, "version", "01.01");
            XmlUtils.writeTextTag(ser, "userID", this.userId);
            XmlUtils.writeTextTag(ser, "reqClientType", this.reqClientType);
            XmlUtils.writeTextTag(ser, "clientIP", this.clientIp);
            XmlUtils.writeTextTag(ser, "password", this.password);
            // The userInfo element is left out entirely when no UserInfo was supplied; otherwise
            // UserInfoXmlHelper writes its children inside it.
            if (this.userInfo != null) {
                ser.startTag(null, "userInfo");
                UserInfoXmlHelper.writeUserInfo(ser, this.userInfo);
                ser.endTag(null, "userInfo");
            }
            int i;
            if (this.emails != null) {
                // The size attribute is taken from the array length, so it always matches the
                // number of email children written below.
                ser.startTag(null, "emailList").attribute(null, "size", String.valueOf(this.emails.length));
                for (i = 0; i < this.emails.length; i++) {
                    XmlUtils.writeTextTag(ser, "email", this.emails[i]);
                }
                ser.endTag(null, "emailList");
            }
            if (this.mobilePhones != null) {
                // For a one-entry array this yields mobilePhoneList size="1" with a single
                // mobilePhone child.
                ser.startTag(null, "mobilePhoneList").attribute(null, "size", String.valueOf(this.mobilePhones.length));
                for (i = 0; i < this.mobilePhones.length; i++) {
                    XmlUtils.writeTextTag(ser, "mobilePhone", this.mobilePhones[i]);
                }
                ser.endTag(null, "mobilePhoneList");
            }
            ser.endTag(null, "UpdateUserInfoReq");
            ser.endDocument();
            String a = baos.toString("UTF-8");
            // Only the copy masked by LogSanitizer.maskEvenChars goes to the debug log; the
            // unmasked body is returned.
            LogUtil.debug("UpdateUserInfoRequest", "packedString:" + LogSanitizer.maskEvenChars(a));
            return a;
        } finally {
            baos.close();
        }
    }

    @Override
    protected final void parseResponseXml(String xml) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlUtils.newXmlParser(xml.getBytes("UTF-8"));
        // Loops until END_DOCUMENT (1), acting only on START_TAG events (2).
        for (int type = parser.getEventType(); 1 != type; type = parser.next()) {
            String name = parser.getName();
            switch (type) {
                case 2:
                    if ("result".equals(name)) {
                        // Integer.valueOf throws NumberFormatException if the resultCode attribute
                        // is missing or not numeric, ending the parse with that exception.
                        this.resultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                    }
                    // resultCode is checked on every start tag. While it is 0, every tag is
                    // skipped after the result check; any other value lets errorCode and errorDesc
                    // be captured.
                    if (this.resultCode == 0) {
                        break;
                    }
                    if ("errorCode".equals(name)) {
                        // nextText reads the element's text and leaves the parser on its end tag.
                        this.errorCode = Integer.valueOf(parser.nextText());
                        break;
                    } else if ("errorDesc".equals(name)) {
                        this.errorDesc = parser.nextText();
                        break;
                    } else {
                        break;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public final String getUrl() {
        return this.updateUserInfoUrl;
    }

    @Override
    public final Bundle getResultBundle() {
        // Adds no keys to the base bundle, since this parser stores no data beyond the result and
        // error fields.
        return super.getResultBundle();
    }
}
