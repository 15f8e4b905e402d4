/*
 * Resets an account password using a verify code. The response is plain text rather than JSON.
 * parseResponse treats exactly true, after trimming, as success, sends what 1027 to the handler
 * and records the outcome for parseResult to return.
 */
package com.huawei.dbank.mediaq.request;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.mediaq.config.AppConfig;

public final class ResetPasswordRequest extends CommonRequest
{
    public String account;
    public String verifyCode;
    public String password;
    private boolean succeeded;

    public ResetPasswordRequest(Handler handler, String url)
    {
        super(handler, url);
    }

    @Override
    protected final JsonObject parseResponse(byte[] datain)
            throws UnsupportedEncodingException
    {
        JsonObject jObjData = new JsonObject();
        // Decoded as UTF-8 and trimmed, so a trailing newline after true still counts as success.
        String jstrData = new String(datain, "UTF-8").trim();

        this.succeeded = jstrData.equals("true");
        if (this.succeeded)
        {
            this.handler.sendMessage(this.handler.obtainMessage(1027));
        }

        // An empty object is returned in every case; the outcome travels only through succeeded
        // and message 1027.
        return jObjData;
    }

    @Override
    protected final void buildParams()
    {
        this.params = new ArrayList();
        this.params.add(new BasicNameValuePair("account", this.account));
        this.params.add(new BasicNameValuePair("code", this.verifyCode));
        this.params.add(new BasicNameValuePair("nsp_app", "YOUR_NSP_APP_ID"));
        this.params.add(new BasicNameValuePair("nsp_svc",
                "nsp.auth.resetPassword"));
        this.params.add(new BasicNameValuePair("nsp_ts", String
                .valueOf(AppConfig.getElapsedSeconds())));
        this.params.add(new BasicNameValuePair("password", this.password));
        this.params.add(new BasicNameValuePair("nsp_key", sign(
                "YOUR_NSP_APP_SECRET", this.params)));
    }

    @Override
    protected final boolean parseResult(JsonObject jobj)
    {
        // Returns the flag set by the last parseResponse; it is false before any response.
        return this.succeeded;
    }
}
