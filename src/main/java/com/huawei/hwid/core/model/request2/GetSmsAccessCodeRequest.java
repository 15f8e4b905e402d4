/*
 * Builds the request that asks the account server for upstream SMS access codes, sends it through
 * RequestExecutor and reads the codes back. The constructor fixes the app ID and the PLMN for the
 * given type. buildRequestXml turns these into a GetUpSMSAccessCodeReq body, and parseResponseXml
 * fills the result, error, code and country fields from the reply. getResultBundle and the two
 * getters then expose the codes, which stay null until a reply with resultCode 0 containing them
 * has been parsed.
 */
package com.huawei.hwid.core.model.request2;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.helper.handler.CallbackHandler;
import com.huawei.hwid.core.model.request.BaseCloudRequest;
import com.huawei.hwid.core.model.request.RequestExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class GetSmsAccessCodeRequest extends BaseCloudRequest {
    private String appId;
    private String countryCode;
    private String plmn;
    /**
     * Sent as reqClientType in each request body; nothing in this class changes it.
     */
    private String reqClientType = "7";
    private String smsAccessCode;
    private String smsAccessCode2;
    /**
     * getUrl returns this unchanged, so every instance targets the same endpoint.
     */
    private String url = "https://account-server.example/AccountServer/IUserInfoMng/getUpSMSAccessCode";

    public GetSmsAccessCodeRequest(Context context, String appId, int type) {
        // "cloud" stands for the account app itself
        String str = (appId == null || !"cloud".equalsIgnoreCase(appId)) ? appId : "com.huawei.hwid";
        this.appId = str;
        // The type argument is used only here, to pick which PLMN CoreConfig reports.
        this.plmn = CoreConfig.getPlmn(context, type);
        addErrorCode(70002039);
    }

    public static void sendRequest(Context context, BaseCloudRequest request, CallbackHandler handler) {
        // The caller's handler is wrapped by wrapCallback before the executor sees it, and the
        // third argument is passed as null.
        RequestExecutor.execute(context, request, null, wrapCallback(handler));
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XmlSerializer ser = XmlUtils.newXmlSerializer(baos);
            ser.startDocument("UTF-8", true);
            ser.startTag(null, "GetUpSMSAccessCodeReq");
            XmlUtils.writeTextTag(ser, "version", "01.01");
            XmlUtils.writeTextTag(ser, "reqClientType", this.reqClientType);
            XmlUtils.writeTextTag(ser, "plmn", this.plmn);
            XmlUtils.writeTextTag(ser, "appID", this.appId);
            ser.endTag(null, "GetUpSMSAccessCodeReq");
            ser.endDocument();
            String a = baos.toString("UTF-8");
            // The debug log receives the copy masked by LogSanitizer.maskEvenChars, while the
            // caller receives the unmasked string.
            LogUtil.debug("GetUpSMSAccessCodeRequest", "packedString:" + LogSanitizer.maskEvenChars(a));
            return a;
        } finally {
            baos.close();
        }
    }

    @Override
    protected final void parseResponseXml(String xml) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlUtils.newXmlParser(xml.getBytes("UTF-8"));
        // Walks parser events until END_DOCUMENT (1); only START_TAG events (2) are inspected, and
        // all others fall to the default branch.
        for (int type = parser.getEventType(); 1 != type; type = parser.next()) {
            String name = parser.getName();
            switch (type) {
                case 2:
                    if ("result".equals(name)) {
                        // Integer.valueOf throws NumberFormatException if the resultCode attribute
                        // is missing or not numeric, which ends the parse with that exception.
                        this.resultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                    }
                    // resultCode is tested on every start tag, including those before the result
                    // element. With 0, only the code and country elements are read and errorCode
                    // or errorDesc are ignored; with any other value, only errorCode and errorDesc
                    // are read.
                    if (this.resultCode == 0) {
                        if ("smsAccessCode".equals(name)) {
                            // nextText consumes the element's text and leaves the parser on its
                            // end tag, so the loop's next() continues after the element.
                            this.smsAccessCode = parser.nextText();
                            LogUtil.debug("GetUpSMSAccessCodeRequest", "mSmsAccessCode present: " + (this.smsAccessCode != null));
                        } else if ("countryCode".equals(name)) {
                            this.countryCode = parser.nextText();
                            LogUtil.debug("GetUpSMSAccessCodeRequest", "mCountryCode: " + this.countryCode);
                        } else if ("smsAccessCode2".equals(name)) {
                            this.smsAccessCode2 = parser.nextText();
                        }
                        // Runs for every start tag met while resultCode is 0, not only for
                        // smsAccessCode2.
                        LogUtil.debug("GetUpSMSAccessCodeRequest", "mSmsAccessCode2 present: " + (this.smsAccessCode2 != null));
                        break;
                    } else if ("errorCode".equals(name)) {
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
        return this.url;
    }

    @Override
    public final Bundle getResultBundle() {
        Bundle bundle = super.getResultBundle();
        // Both keys are always put and hold null when the matching code was not parsed.
        bundle.putString("accessCode1", this.smsAccessCode);
        bundle.putString("accessCode2", this.smsAccessCode2);
        return bundle;
    }

    public final String getSmsAccessCode() {
        return this.smsAccessCode;
    }

    public final String getSmsAccessCode2() {
        return this.smsAccessCode2;
    }
}
