/*
 * Starts password recovery for account, optionally passing the verify code and its key from
 * VerifyCodeHelper, signed with the app secret. The reply is plain text, so parseResponse is
 * overridden to read it. That override returns an empty JsonObject, which has no errno, so onData
 * reaches parseResult. parseResult returns true and adds no message.
 */
package com.huawei.dbank.mediaq.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class ForgotPasswordRequest extends CommonRequest {
	/**
	 * Must be set before execute builds the params.
	 */
	public String account;

    public ForgotPasswordRequest(Handler mHandler, String mServerUrl) {
        super(mHandler, mServerUrl);
    }

    @Override
    protected final boolean parseResult(JsonObject a) {
        return true;
    }

    @Override
    protected final JsonObject parseResponse(byte[] response)
            throws UnsupportedEncodingException {
        JsonObject responseBody = new JsonObject();
        String content = new String(response, "UTF-8");
        // The body is trimmed first, so " true\n" sends 1026. Anything else, including a JSON
        // error body, sends 1056.
        if (content.trim().equals("true")) {
            this.handler.sendMessage(this.handler
                    .obtainMessage(1026));
        } else {
            this.handler.sendMessage(this.handler
                    .obtainMessage(1056));
        }
        return responseBody;
    }

    @Override
    protected final void buildParams() {
        this.params = new ArrayList();
        this.params.add(new BasicNameValuePair("account", this.account));
        // An empty code or token is left out, so it is neither sent nor signed.
        if (!VerifyCodeHelper.code.equals("")) {
            this.params.add(new BasicNameValuePair("authCode",
                    VerifyCodeHelper.code));
        }
        if (!VerifyCodeHelper.token.equals("")) {
            this.params.add(new BasicNameValuePair("key", VerifyCodeHelper.token));
        }
        this.params.add(new BasicNameValuePair("nsp_app", "YOUR_APP_ID"));
        this.params.add(new BasicNameValuePair("nsp_svc",
                "nsp.auth.forgotPassword"));
        this.params.add(new BasicNameValuePair("nsp_ts", String
                .valueOf(AppConfig.getElapsedSeconds())));
        this.params.add(new BasicNameValuePair("nsp_key", sign(
                "YOUR_APP_SECRET", this.params)));
        // Runs after the code and token are copied into params and signed.
        VerifyCodeHelper.reset();
    }
}
