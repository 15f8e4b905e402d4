/*
 * Builds an XML request asking the account server whether the given account has a password, then
 * parses the XML reply into fields that getResultBundle exposes. The constructor fills the
 * account, its type from AccountHashUtil and the PLMN, and buildRequestXml serializes these.
 * parseResponseXml stores resultCode, then either the existence flag, security flag and site ID,
 * or the error code and description. getResultBundle only reports what parsing has stored, so it
 * should be read after the reply is parsed. Before that, both flags are null and siteId is 0.
 */
package com.huawei.hwid.core.model.request2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class AccountPasswordCheck extends BaseCloudRequest
{
    private static final String TAG = "CheckHasPwdAccount";
    
    private String serverUrl = "https://settings.service.example/AccountServer/IUserInfoMng/chkHasPasswdAcct";
    
    private String userAccount;
    
    private String accountType = "0";
    
    private String plmn;
    
    private String accountExistFlag;
    
    private String securityFlag;

    /**
     * Keeps 0 when the reply has no siteID tag or its text is not an integer.
     */
    private int siteId = 0;
    
    public AccountPasswordCheck(Context context, String account)
    {
        // Replaces the "0" field default; the type is always derived from the account string.
        accountType = AccountHashUtil.getAccountType(account);
        this.userAccount = account;
        this.plmn = CoreConfig.getPlmn(context, -999);
        addErrorCode(70001201);
        addErrorCode(70002002);
    }
    
    @Override
    protected final String buildRequestXml() throws IOException
    {
        String packedString = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
        	XmlSerializer serializer = XmlUtils.newXmlSerializer(stream);
        	// Declares UTF-8 so the header matches the charset used to decode the stream below.
        	serializer.startDocument("UTF-8", true);
        	serializer.startTag(null, "ChkHasPasswdAcctReq");

        	XmlUtils.writeTextTag(serializer, "version", "01.01");
        	XmlUtils.writeTextTag(serializer, "accountType", accountType);
        	XmlUtils.writeTextTag(serializer, "userAccount", userAccount);
        	XmlUtils.writeTextTag(serializer, "plmn", plmn);

        	serializer.endTag(null, "ChkHasPasswdAcctReq");
        	serializer.endDocument();

        	// Decodes with the same charset the serializer wrote, so non-ASCII characters in the
        	// account survive the round trip.
        	packedString = stream.toString("UTF-8");

        	LogUtil.debug(TAG, "packedString:" + LogSanitizer.maskEvenChars(packedString));
        } finally {
        	stream.close();
        }
        return packedString;
    }
    
    @Override
    protected final void parseResponseXml(String responseData) throws IOException, XmlPullParserException
    {
        XmlPullParser parser = XmlUtils.newXmlParser(responseData.getBytes("UTF-8"));
        int eventType = parser.getEventType();
        String tagName;
        // Walks the pull events until END_DOCUMENT, acting only on START_TAG events.
        while (XmlPullParser.END_DOCUMENT != eventType)
        {
            tagName = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    if ("result".equals(tagName))
                    {
                        // A missing or non-numeric resultCode attribute makes Integer.valueOf
                        // throw NumberFormatException, which leaves this method.
                        resultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                    }
                    // Evaluated on every start tag, so tags that come before <result> are judged
                    // by whatever resultCode held earlier.
                    if (resultCode == 0)
                    {
                        if ("existCloudAccount".equals(tagName))
                        {
                            // nextText consumes the element's text and leaves the parser on its
                            // end tag, which parser.next() below then steps past.
                            accountExistFlag = parser.nextText();
                            LogUtil.debug(TAG, "isExistCloudAccountType: " + accountExistFlag);
                        }
                        else if ("acctSecurityFlag".equals(tagName))
                        {
                            securityFlag = parser.nextText();
                            LogUtil.debug(TAG, "the security states is : " + securityFlag);
                        }
                        // Kept outside the else-if chain, but the tag names differ, so at most one
                        // branch matches a tag.
                        if ("siteID".equals(tagName)) {
                           String siteIdStr = parser.nextText();
                          try {
                            this.siteId = Integer.parseInt(siteIdStr);
                          } catch (Exception e) {
                            // A non-numeric or empty siteID is only logged, and siteId keeps its
                            // previous value.
                            LogUtil.e(TAG, "rsp xml siteId[ " + siteIdStr + "] is Error!!");
                          }

                        }
                    }
                    else
                    {
                        if ("errorCode".equals(tagName))
                        {
                            // A non-numeric errorCode throws NumberFormatException out of the
                            // method.
                            errorCode = Integer.valueOf(parser.nextText());
                        }
                        else if ("errorDesc".equals(tagName))
                        {
                            errorDesc = parser.nextText();
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }
    
    @Override
    public final String getUrl()
    {
        return serverUrl;
    }
    
    @Override
    public final Bundle getResultBundle()
    {
        Bundle resultBundle = super.getResultBundle();
        // Both flags are stored as null if the reply never contained their tags.
        resultBundle.putString("isAccountExist", accountExistFlag);
        resultBundle.putString("acctSecurityFlag", securityFlag);
        // first character of the security flag is the e-mail flag, second the phone flag
        resultBundle.putString("acctSecurityEmailFlag",
                (TextUtils.isEmpty(securityFlag) || securityFlag.length() <= 0) ? "0"
                        : securityFlag.substring(0, 1));
        // A one-character flag fails the length check here, so "1" gives email "1" and phone "0".
        // "10" gives email "1" and phone "0", and an empty or null flag gives "0" for both.
        resultBundle.putString("acctSecurityPhoneFlag",
                (TextUtils.isEmpty(securityFlag) || securityFlag.length() <= 1) ? "0"
                        : securityFlag.substring(1, 2));
        resultBundle.putInt("siteID", siteId);
        
        return resultBundle;
    }
}
