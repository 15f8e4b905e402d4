package com.huawei.hwid.core.model.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hwid.api.common.CloudRequestHandler;
import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.helper.handler.CallbackHandler;
import com.huawei.hwid.core.model.request2.CloudRequestRelay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * One account server request: its URL, its body (XML, or a form string when requestMode is 1) and
 * the parse of the reply, which sets resultCode (0 = success) and, on failure, errorCode and
 * errorDesc. RequestExecutor runs it.
 */
public abstract class BaseCloudRequest {
    protected Integer resultCode = Integer.valueOf(0);
    protected Integer errorCode;
    protected String errorDesc;
    protected String tgc;
    protected String cookie;
    /** 0: XML body and reply; 1: form body and query-string reply. */
    protected int requestMode = 0;
    private int urlType = RequestConstants.URLType;
    private String progressMessage;
    private final List<Integer> errorCodes = new ArrayList<Integer>();

    protected abstract String buildRequestXml() throws IOException;

    /** Reads the XML reply; by default through parseXml, reading payload tags wherever they stand. */
    protected void parseResponseXml(String response) throws IOException, XmlPullParserException {
        parseXml(response, false);
    }

    public abstract String getUrl();

    /** Packs the request element requestTag: its version tag, then the tags writeFields writes. */
    protected final String packXml(String requestTag) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            XmlSerializer ser = XmlUtils.newXmlSerializer(out);
            ser.startDocument("UTF-8", true);
            ser.startTag(null, requestTag);
            XmlUtils.writeTextTag(ser, "version", "01.01");
            writeFields(ser);
            ser.endTag(null, requestTag);
            ser.endDocument();
            return out.toString("UTF-8");
        } finally {
            out.close();
        }
    }

    /** The request's own tags, which packXml writes after the version tag. */
    protected void writeFields(XmlSerializer ser) throws IOException {
    }

    /** Writes the deviceInfo element of this phone: its id and type, and the terminal type. */
    protected static void writeDeviceInfo(XmlSerializer ser, String deviceId, String deviceType) throws IOException {
        ser.startTag(null, "deviceInfo");
        XmlUtils.writeTextTag(ser, "deviceID", deviceId);
        XmlUtils.writeTextTag(ser, "deviceType", deviceType);
        XmlUtils.writeTextTag(ser, "terminalType", CoreConfig.getTerminalType());
        ser.endTag(null, "deviceInfo");
    }

    /**
     * Reads an XML reply: each start tag goes through parseResultTag and, when that does not take
     * it, through readPayloadTag; with afterResultOnly, tags before the result tag are skipped.
     */
    protected final void parseXml(String response, boolean afterResultOnly) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlUtils.newXmlParser(response.getBytes("UTF-8"));
        boolean afterResult = !afterResultOnly;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            afterResult = afterResult || "result".equals(name);
            if (afterResult && !parseResultTag(parser, name)) {
                readPayloadTag(parser, name);
            }
        }
    }

    /** One tag of a successful reply's payload; by default it is not read. */
    protected void readPayloadTag(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
    }

    /**
     * Reads a start tag of the common reply part: the result tag (which comes first), and the
     * error tags while resultCode is not 0. True when the tag is no payload tag to read.
     */
    private boolean parseResultTag(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        if ("result".equals(name)) {
            resultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
        } else if (resultCode.intValue() != 0) {
            if ("errorCode".equals(name)) {
                errorCode = Integer.valueOf(parser.nextText());
            } else if ("errorDesc".equals(name)) {
                errorDesc = parser.nextText();
            }
        } else {
            return false;
        }
        return true;
    }

    protected String buildPostString() {
        return null;
    }

    protected void parseResponseQuery(String response) {
    }

    /** True when the request is sent as a form to the login endpoint. */
    protected boolean useLoginEndpoint() {
        return requestMode == 1;
    }

    public Bundle getResultBundle() {
        return new Bundle();
    }

    /** Registers a server error code the caller's screen handles itself. */
    protected final void addErrorCode(int code) {
        errorCodes.add(Integer.valueOf(code));
    }

    final boolean isHandledError(int code) {
        return errorCodes.contains(Integer.valueOf(code));
    }

    protected final void initRequest() {
        requestMode = 0;
        urlType = RequestConstants.URLType;
    }

    protected final void setProgressMessage(String message) {
        progressMessage = message;
    }

    public final String getProgressMessage() {
        return progressMessage;
    }

    protected final void setUrlType(int type) {
        urlType = type;
    }

    public int getResultCode() {
        return resultCode.intValue();
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /** Sends the request; the result reaches handler.onFinish or onError. */
    public void sendRequest(Context context, BaseCloudRequest request, String accountName, CloudRequestHandler handler) {
        RequestExecutor.execute(context, request, accountName, wrapCallback(new CloudRequestRelay(context, handler)));
    }

    /** Runs the request on the calling thread; the result goes to the handler as message 0 when one is given. */
    public void execute(Context context, BaseCloudRequest request, String accountName, Handler handler) {
        Bundle result = RequestExecutor.execute(context, request, accountName);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(0, result));
        }
    }

    /**
     * The handler RequestExecutor posts a result to: one on the calling thread's looper, or on a
     * looper thread of its own when the caller has none.
     */
    public static Handler wrapCallback(CallbackHandler callback) {
        if (Looper.myLooper() != null) {
            return new RequestHandler(callback);
        }
        RequestLooperThread thread = new RequestLooperThread("RequestLooperThread", callback);
        thread.start();
        return thread.getRequestHandler();
    }
}
