/*
 * First step of a DownloadFileRequest. It asks nsp.vfs.getattr for the attributes of files, signed
 * with the client secret, and gives the first success entry's escaped URL and size to
 * startDownload. A non-empty fail list is reported as 9005 through the download's onNotice.
 * Connection errors are forwarded to the download's onError.
 */
package com.huawei.dbank.mediaq.request;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.config.AppConfig;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class GetFileInfoRequest extends CommonRequest {

	private String files = "";
	DownloadFileRequest downloadRequest;

	public GetFileInfoRequest(DownloadFileRequest downloadRequest2,
			String serverUrl) {
		super(serverUrl);
		this.downloadRequest = downloadRequest2;
	}

	public final void setFiles(String files) {
		this.files = files;
	}

	@Override
	protected final boolean parseResult(JsonObject a) throws JsonException {
		// Only entry 0 is used. An empty list starts nothing.
		if (a.hasKey("successList")) {
			JsonArray newAppArray = a.getArray("successList");
			Logger.log("newAppArray",
					new StringBuilder(String.valueOf(newAppArray.length()))
							.toString());
			JsonObject appObj = null;
			if (newAppArray.length() > 0) {
				appObj = newAppArray.getObject(0);
				if (appObj != null) {
					String url = appObj.getString("url");
					// Escapes only spaces and bars: "a b|c" becomes "a%20b%7C" + "c", that is
					// "a%20b%7Cc".
					String newURL = url.replaceAll(" ", "%20");
					newURL = newURL.replace("|", "%7C");
					String size = appObj.getString("size");
					if (this.downloadRequest != null) {
						this.downloadRequest.startDownload(newURL, size);
					}
				}
			}
		}

		// Checked after the success list, so when both lists are present, the download starts
		// before 9005 is sent and clears it.
		if (a.hasKey(AppConfig.failListKey)) {
			JsonArray newApp = a.getArray(AppConfig.failListKey);
			int failCount = newApp.length();
			if ((failCount != 0) && (this.downloadRequest != null)) {
				this.downloadRequest.onNotice(9005, "");
			}
		}

		// Always true, so onData adds no 300 message for a parsed reply.
		return true;
	}

	@Override
	protected final void buildParams() {
		this.params = new ArrayList();
		this.params
				.add(new BasicNameValuePair(
						"fields",
						"[\"size\", \"createTime\", \"modifyTime\", \"url\",\"fileCount\", \"dirCount\", \"md5\"]"));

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
		Logger.log("GetFileInfoRequest", "onConnError " + this.url + description);
		if (this.downloadRequest != null) {
			this.downloadRequest.onError(eventCode, description);
		}
	}
}
