/*
 * Uploads a list of operation log strings to the account server, together with the client version,
 * OS version and login channel. The constructor collects those three values from the package
 * manager, CoreConfig and AppInfoUtil. The setters can replace them, or the log list, before
 * buildRequestXml writes the OpLogReq document. parseResponseXml keeps only the result code and,
 * on failure, the error code and description. sendRequest executes with the application context
 * and routes the outcome to OpLogResponseHandler instead of the caller.
 */
package com.huawei.hwid.core.model.request2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hwid.api.common.CloudRequestHandler;
import com.huawei.hwid.core.app.AppInfoUtil;
import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.model.request.BaseCloudRequest;
import com.huawei.hwid.core.model.request.RequestExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class OpLogRequest extends BaseCloudRequest
{
  private String opLogUrl = "https://setting.service.example/AccountServer/IUserInfoMng/opLog";
  /**
   * Raw list whose elements are read as String when the XML is built. The constructor replaces
   * this initial empty list with the caller's list, which may be null.
   */
  private List logs = new ArrayList();
  private String clientVersion;
  private String osVersion;
  private String channel;

  public OpLogRequest(Context context, List logs)
  {
    // Stays empty when the package lookup throws NameNotFoundException, so clientVer then carries
    // an empty string.
    String versionName = "";
    PackageManager packageManager = context.getPackageManager();
    try
    {
      versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      LogUtil.e("buildOpLogRequest", e.toString(), e);
    }
    this.clientVersion = versionName;
    this.osVersion = CoreConfig.getOsVersion();
    this.channel = AppInfoUtil.getLoginChannel(context, "com.huawei.hwid");
    this.logs = logs;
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
        // This reply has no success fields, so only error elements are read, and only after a
        // nonzero resultCode.
        if (this.resultCode != 0)
        {
          if ("errorCode".equals(name))
            this.errorCode = Integer.valueOf(parser.nextText());
          else if ("errorDesc".equals(name))
            this.errorDesc = parser.nextText();
        }
        break;
      }
    }
  }

  public final void setLogs(List logs)
  {
    this.logs = logs;
  }

  @Override
  public final String getUrl()
  {
    return this.opLogUrl;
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
      serializer.startTag(null, "OpLogReq");
      XmlUtils.writeTextTag(serializer, "clientVer", this.clientVersion);
      XmlUtils.writeTextTag(serializer, "osVersion", this.osVersion);
      XmlUtils.writeTextTag(serializer, "channel", this.channel);
      // A null list leaves out logList entirely; an empty list writes logList with size 0 and no
      // Log children.
      if (this.logs != null)
      {
        int size = this.logs.size();
        serializer.startTag(null, "logList").attribute(null, "size", String.valueOf(size));
        for (int index = 0; index < size; index++)
        {
          // Every element must be a String, or the cast throws ClassCastException while the
          // request is being built.
          String log = (String)this.logs.get(index);
          XmlUtils.writeTextTag(serializer, "Log", log);
        }
        serializer.endTag(null, "logList");
      }
      serializer.endTag(null, "OpLogReq");
      serializer.endDocument();
      String result = stream.toString("UTF-8");
      LogUtil.debug("OpLogRequest", "packedString:" + LogSanitizer.maskEvenChars(result));
      return result;
    }
    finally
    {
      stream.close();
    }
  }

  public final void setClientVersion(String clientVersion)
  {
    this.clientVersion = clientVersion;
  }

  @Override
  public final Bundle getResultBundle()
  {
    Bundle bundle = super.getResultBundle();
    return bundle;
  }

  // The caller's handler is not used; the result only goes to the internal op-log handler.
  @Override
  public final void sendRequest(Context context, BaseCloudRequest request, String requestExtra, CloudRequestHandler handler)
  {
    // The request argument is executed, not necessarily this instance, and requestExtra is
    // replaced by null.
    RequestExecutor.execute(context.getApplicationContext(), request, null, wrapCallback(new OpLogResponseHandler(context)));
  }

  public final void setOsVersion(String osVersion)
  {
    this.osVersion = osVersion;
  }

  public final void setChannel(String channel)
  {
    this.channel = channel;
  }
}
