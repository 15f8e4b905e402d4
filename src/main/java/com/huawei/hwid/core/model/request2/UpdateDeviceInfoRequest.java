/*
 * Sends a user's device details to the account server as an UpdDeviceInfoReq XML document and
 * reads the update count from the reply. Both constructors call initRequest first. The
 * three-argument one then stores the user id and DeviceInfo, sets a saving progress message and
 * registers one extra error code with the base request. buildRequestXml writes the fixed version
 * and client type, then the device fields when a DeviceInfo is present. parseResponseXml fills
 * updCount or the error fields, depending on resultCode.
 */
package com.huawei.hwid.core.model.request2;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UpdateDeviceInfoRequest extends BaseCloudRequest
{
  private String updCount;
  /**
   * Sent as reqClientType in every request; no setter changes it.
   */
  private String clientType = "7";
  private String updateUrl = "https://setting.service.example/AccountServer/IUserDeviceMng/updDeviceInfo";
  private String userId;
  private DeviceInfo deviceInfo;

  /**
   * Leaves userId and deviceInfo null, so a request built from it has no deviceInfo element.
   */
  public UpdateDeviceInfoRequest()
  {
    initRequest();
  }

  public UpdateDeviceInfoRequest(Context context, String userId, DeviceInfo deviceInfo)
  {
    initRequest();
    this.userId = userId;
    this.deviceInfo = deviceInfo;
    // The message text comes from the string resource named CS_saving, which ResourceHelper looks
    // up by name.
    setProgressMessage(context.getString(ResourceHelper.getResourceId(context, "string", "CS_saving")));
    addErrorCode(70002013);
  }

  @Override
  protected final void parseResponseXml(String response)
    throws IOException, XmlPullParserException
  {
    XmlPullParser parser = XmlUtils.newXmlParser(response.getBytes("UTF-8"));
    for (int eventType = parser.getEventType(); ; eventType = parser.next())
    {
      if (1 == eventType)
        return;
      String name = parser.getName();
      switch (eventType)
      {
      default:
        break;
      case 2:
        if ("result".equals(name))
          this.resultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
        // The success check runs on each start tag. updCount is taken only when resultCode is 0;
        // the error elements are read otherwise.
        if (this.resultCode == 0)
        {
          if ("updCount".equals(name))
            this.updCount = parser.nextText();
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
    return this.updateUrl;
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
      serializer.startTag(null, "UpdDeviceInfoReq");
      XmlUtils.writeTextTag(serializer, "version", "01.01");
      XmlUtils.writeTextTag(serializer, "userID", this.userId);
      XmlUtils.writeTextTag(serializer, "reqClientType", this.clientType);
      // Without a DeviceInfo, the deviceInfo element is left out entirely rather than written
      // empty.
      if (this.deviceInfo != null)
      {
        serializer.startTag(null, "deviceInfo");
        DeviceInfo info = this.deviceInfo;
        if (serializer != null && info != null)
        {
          XmlUtils.writeTextTag(serializer, "deviceID", info.getDeviceId());
          XmlUtils.writeTextTag(serializer, "deviceType", info.getDeviceType());
          XmlUtils.writeTextTag(serializer, "terminalType", info.getTerminalType());
          XmlUtils.writeTextTag(serializer, "deviceAliasName", info.getDeviceAliasName());
        }
        serializer.endTag(null, "deviceInfo");
      }
      serializer.endTag(null, "UpdDeviceInfoReq");
      serializer.endDocument();
      String result = stream.toString("UTF-8");
      LogUtil.debug("UpdDeviceInfoRequest", "packedString:" + LogSanitizer.maskEvenChars(result));
      return result;
    }
    finally
    {
      // Closed in finally so the stream is released even when serialization throws.
      stream.close();
    }
  }

  @Override
  public final Bundle getResultBundle()
  {
    Bundle bundle = super.getResultBundle();
    return bundle;
  }
}
