/*
 * Sends a signed report with no handler. It carries the client id, source 3, an opt code chosen by
 * type, version and channel fields, and a timestamp, signed with the app secret. parseResult only
 * logs the reply and returns false.
 */
package com.huawei.dbank.mediaq.request;

import android.util.Log;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class FileOptionRequest extends CommonRequest {

	private int type;

	public FileOptionRequest(String serverUrl) {
		super(null, serverUrl);
	}

	public final void setType(int type) {
		this.type = type;
	}

	@Override
	protected final boolean parseResult(JsonObject a) {
		Log.v("devtag", a.toString());
		return false;
	}

	@Override
	protected final void buildParams() {
		this.params = new ArrayList();
		this.params
				.add(new BasicNameValuePair("cid", AppConfig.clientId));
		this.params.add(new BasicNameValuePair("source", "3"));
		// type defaults to 0, which gives opt 10414. A value of 1 gives 10415 and adds the
		// session. Any other value sends no opt at all.
		if (type == 0) {
			this.params.add(new BasicNameValuePair("opt", "10414"));
		}
		if (type == 1) {
			this.params.add(new BasicNameValuePair("opt", "10415"));
			this.params.add(new BasicNameValuePair("sid", AppConfig.session));
		}
		// The value is sent as "Version:<versionName>;Channel:<port>".
		this.params.add(new BasicNameValuePair("cfileds",
				"Version:" + AppConfig.versionName + ";Channel:"+MediaUtil.getPort()));

		this.params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));

		this.params.add(new BasicNameValuePair("nsp_key", sign(
				"YOUR_APP_SECRET", this.params)));
	}
}
