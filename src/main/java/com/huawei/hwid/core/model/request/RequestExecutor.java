package com.huawei.hwid.core.model.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.report.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs account server requests: POSTs the request's body to its URL and parses the reply.
 */
public final class RequestExecutor {
    private RequestExecutor() {
    }

    /**
     * One round trip on the calling thread. Success gives the request's result bundle; failure a
     * bundle with "requestError" (the server's error code, or 5 when the server was not reached)
     * and "isRequestSuccess" (true when the server answered with a code the request registered).
     */
    public static Bundle execute(Context context, BaseCloudRequest request, String accountName) {
        Bundle bundle = new Bundle();
        HttpURLConnection connection = null;
        try {
            boolean form = request.requestMode == 1;
            String body = form ? request.buildPostString() : request.buildRequestXml();
            connection = (HttpURLConnection) new URL(serverUrl(request.getUrl())).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", form
                    ? "application/x-www-form-urlencoded; charset=UTF-8" : "text/xml; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) {
                request.setCookie(cookie);
            }
            String response = readAll(connection.getInputStream());
            if (form) {
                request.parseResponseQuery(response);
            } else {
                request.parseResponseXml(response);
            }
            if (request.getResultCode() == 0) {
                return request.getResultBundle();
            }
            int code = request.errorCode != null ? request.errorCode.intValue() : request.getResultCode();
            bundle.putBoolean("isRequestSuccess", request.isHandledError(code));
            bundle.putParcelable("requestError", new ErrorStatus(code, request.errorDesc));
        } catch (Exception e) {
            LogUtil.e("RequestManager", "request failed: " + e.toString(), e);
            bundle.putBoolean("isRequestSuccess", false);
            bundle.putParcelable("requestError", new ErrorStatus(5, e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bundle;
    }

    /** Runs the request on a thread of its own; the result goes to the handler as message 0. */
    public static void execute(Context context, BaseCloudRequest request, String accountName, Handler handler) {
        new RequestTask(context, request, handler, accountName).start();
    }

    /**
     * The URL as written in the request, or, when the system property mediaq.server is set, its
     * path on that server instead of its own scheme, host and port.
     */
    private static String serverUrl(String url) throws IOException {
        String server = System.getProperty(RequestConstants.SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        return server.replaceAll("/+$", "") + new URL(url).getFile();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0;) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
