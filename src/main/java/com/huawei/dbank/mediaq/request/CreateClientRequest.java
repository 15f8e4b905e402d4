/*
 * Registers this device as a client. The request carries the device id, type 1 and a timestamp,
 * signed with the app secret. A reply holding client and secret is stored both in AppConfig and in
 * the init_client preferences. FileOperationRequest and the other vfs requests later sign with
 * that secret.
 */
package com.huawei.dbank.mediaq.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.mediaq.config.AppConfig;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class CreateClientRequest extends CommonRequest {

	public CreateClientRequest(Handler mHandler, String mServerUrl) {
		super(mHandler, mServerUrl);
	}

	@Override
	protected final boolean parseResult(JsonObject a) throws JsonException {

        // Both keys must be present; otherwise 1100 is sent with "false" and nothing is stored.
        if (a.hasKey("client") && a.hasKey("secret")) {
            AppConfig.clientId = a.getString("client");
            AppConfig.clientSecret = a.getString("secret");

            // AppConfig.currentActivity must be set before the reply arrives. commit writes the
            // values synchronously.
            SharedPreferences preferences = AppConfig.currentActivity.getSharedPreferences("init_client", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("client", AppConfig.clientId);
            editor.putString("secret", AppConfig.clientSecret);
            editor.commit();

            this.handler.sendMessage(this.handler.obtainMessage(1100, "true"));
        }else {
            this.handler.sendMessage(this.handler.obtainMessage(1100, "false"));
        }

		// Always true, so onData never adds a 300 message for this request.
		return true;
	}

	@Override
	protected final void buildParams() {
		this.params = new ArrayList();
		this.params.add(new BasicNameValuePair("device",
				AppConfig.imei));
		this.params.add(new BasicNameValuePair("nsp_app",
				"YOUR_APP_ID"));
		this.params.add(new BasicNameValuePair("nsp_svc",
				"nsp.auth.createClient"));

		this.params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		this.params.add(new BasicNameValuePair("type", "1"));

		// Added last, so the signature covers every field above; sign would skip it anyway.
		this.params.add(new BasicNameValuePair("nsp_key", sign(
				"YOUR_APP_SECRET", this.params)));
	}
}
