/*
 * Looks up a file's download URL through nsp.vfs.getattr, signed with the client secret. The first
 * success entry's escaped URL goes to the handler as 5555, with the URL in obj. parseResult uses
 * handler without a check, so a handler is required. Connection errors are only logged.
 */
package com.huawei.dbank.mediaq.request;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.config.AppConfig;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class GetFileUrlRequest extends CommonRequest {

	private String files = "";

	public GetFileUrlRequest(Handler handler, String serverUrl) {
		super(handler, serverUrl);
	}

	public final void setFiles(String files) {
		this.files = files;
	}

	@Override
	protected final boolean parseResult(JsonObject a) throws JsonException {
		if (a.hasKey("successList")) {
			JsonArray newAppArray = a.getArray("successList");
			Logger.log("newAppArray",
					new StringBuilder(String.valueOf(newAppArray.length()))
							.toString());
			JsonObject appObj = null;
			// Only entry 0 is used; an empty list sends nothing from this branch.
			if (newAppArray.length() > 0) {
				appObj = newAppArray.getObject(0);
				if (appObj != null) {
					String url = appObj.getString("url");
					// Same escaping as GetFileInfoRequest: "a b|c" becomes "a%20b%7Cc".
					String newURL = url.replaceAll(" ", "%20");
					newURL = newURL.replace("|", "%7C");
					Message msg = new Message();
					msg.obj = newURL;
					msg.what = 5555;
					this.handler.sendMessage(msg);
				}
			}

		}

		// A failed lookup also reports 5555, with no url, so the waiting screen is told.
		if (a.hasKey(AppConfig.failListKey) && a.getArray(AppConfig.failListKey).length() > 0) {
			// When both lists are present, two 5555 messages go out, the first carrying the URL.
			this.handler.sendEmptyMessage(5555);
		}

		return true;
	}

	@Override
	protected final void buildParams() {
		this.params = new ArrayList();
		this.params
				.add(new BasicNameValuePair(
						"fields",
						"[\"createTime\", \"modifyTime\", \"url\",\"fileCount\", \"dirCount\", \"md5\"]"));

		this.params.add(new BasicNameValuePair("files", this.files));
		this.params.add(new BasicNameValuePair("nsp_sid", AppConfig.session));
		this.params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.getattr"));
		this.params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		this.params.add(new BasicNameValuePair("nsp_key", sign(
				AppConfig.clientSecret, this.params)));
	}

	/**
	 * 连接错误
	 */
	@Override
	public final void onError(int eventCode, String description) {
		// Nothing reaches the handler on a connection error.
		Logger.log("GetFileInfoRequest", "onConnError " + this.url
				+ description);
	}
}
