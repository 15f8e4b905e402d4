/*
 * Sends a subscription change for a user and service to the account server as XML and reads back a
 * service flag. The four-argument constructor fills the request fields and then calls initRequest.
 * buildRequestXml turns those fields into a ChgSubscriptionReq document. parseResponseXml fills
 * the result code, the error fields and serviceFlag from the reply, and getResultBundle passes
 * serviceFlag on. sendRequest runs the request through RequestExecutor, and a
 * CloudRequestForwarder gives the outcome to the caller's CloudRequestHandler.
 */
package com.huawei.hwid.core.model.request2;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.api.common.CloudRequestHandler;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.model.request.BaseCloudRequest;
import com.huawei.hwid.core.model.request.RequestExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ChangeSubscriptionRequest extends BaseCloudRequest
{
  private String subscriptionUrl = "https://setting.service.example/AccountServer/IUserInfoMng/chgSubscription";
  private String userId = "";
  private String serviceId = "";
  private String subscriptionFlag = "";
  private String clientType = "";
  /**
   * Stays empty until a successful reply carries a ServiceFlag element; getResultBundle returns it
   * under the key serviceFlag.
   */
  private String serviceFlag = "";

  /**
   * Leaves every field as an empty string and does not call initRequest.
   */
  public ChangeSubscriptionRequest()
  {
  }

  public ChangeSubscriptionRequest(String userId, String clientType, String subscriptionFlag, String serviceId)
  {
    this.userId = userId;
    this.clientType = clientType;
    this.subscriptionFlag = subscriptionFlag;
    this.serviceId = serviceId;
    initRequest();
  }

  @Override
  protected final void parseResponseXml(String response)
    throws IOException, XmlPullParserException
  {
    XmlPullParser parser = XmlUtils.newXmlParser(response.getBytes("UTF-8"));
    for (int eventType = parser.getEventType(); ; eventType = parser.next())
    {
      // Event 1 is XmlPullParser.END_DOCUMENT, so the loop only ends once the whole reply has been
      // read.
      if (1 == eventType)
        return;
      String name = parser.getName();
      switch (eventType)
      {
      default:
        break;
      // Event 2 is START_TAG; every value is taken from a start tag.
      case 2:
        if ("result".equals(name))
          this.resultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
        // The success check runs on every start tag, so a tag before result is judged by whatever
        // resultCode already held. Once result has been read, ServiceFlag is read on code 0, and
        // errorCode or errorDesc on any other code.
        if (this.resultCode == 0)
        {
          if ("ServiceFlag".equals(name))
            this.serviceFlag = parser.nextText();
        }
        else if ("errorCode".equals(name))
          this.errorCode = Integer.valueOf(parser.nextText());
        else if ("errorDesc".equals(name))
          this.errorDesc = parser.nextText();
        break;
      }
    }
  }

  @Override
  public final String getUrl()
  {
    return this.subscriptionUrl;
  }

  @Override
  public final void sendRequest(Context context, BaseCloudRequest request, String requestExtra, CloudRequestHandler handler)
  {
    // The request passed in is the one executed, not necessarily this instance, and its outcome
    // reaches handler through CloudRequestForwarder.
    RequestExecutor.execute(context, request, requestExtra, wrapCallback(new CloudRequestForwarder(context, handler)));
  }

  @Override
  protected final String buildRequestXml()
    throws IOException
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    try
    {
      XmlSerializer serializer = XmlUtils.newXmlSerializer(stream);
      serializer.startDocument("UTF-8", true);
      serializer.startTag(null, "ChgSubscriptionReq");
      XmlUtils.writeTextTag(serializer, "version", "02.01");
      XmlUtils.writeTextTag(serializer, "userID", this.userId);
      XmlUtils.writeTextTag(serializer, "serviceID", this.serviceId);
      XmlUtils.writeTextTag(serializer, "subscriptionFlag", this.subscriptionFlag);
      XmlUtils.writeTextTag(serializer, "reqClientType", this.clientType);
      serializer.endTag(null, "ChgSubscriptionReq");
      serializer.endDocument();
      String result = stream.toString("UTF-8");
      LogUtil.debug("ChgSubscription", "packedString:" + LogSanitizer.maskEvenChars(result));
      return result;
    }
    finally
    {
      // Closed in finally so the buffer is released even when serialization throws.
      stream.close();
    }
  }

  @Override
  public final Bundle getResultBundle()
  {
    Bundle bundle = super.getResultBundle();
    bundle.putString("serviceFlag", this.serviceFlag);
    return bundle;
  }
}
