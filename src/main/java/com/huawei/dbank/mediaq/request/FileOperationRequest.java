/*
 * Sends one file operation whose service name is fixed at construction. The request carries files,
 * path and an optional attribute, plus the session and a timestamp, signed with the client secret.
 * The reply is not parsed: parseResult returns false, so any JSON reply without errno reaches the
 * handler as 300 with its body.
 */
package com.huawei.dbank.mediaq.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.mediaq.config.AppConfig;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class FileOperationRequest extends CommonRequest {

	private String files = null;
    private String attribute = null;
    private String basePath = "/";
    private String rootPath = "/";
    public String target = null;
    private String path = null;
    private String service;

    public FileOperationRequest(Handler handler, String serverUrl, String service) {
        super(handler, serverUrl);
        this.service = service;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    @Override
    protected final boolean parseResult(JsonObject a) {
        return false;
    }

	public final void setFiles(String files) {
		this.files = files;
	}

	@Override
	protected final void buildParams() {
		this.params = new ArrayList();
        if (this.attribute != null){
            this.params.add(new BasicNameValuePair("attribute", this.attribute));
        }
		// If setFiles or setPath was not called, the value is null, and sign appends it as the
		// text "null".
		this.params.add(new BasicNameValuePair("files", this.files));
		this.params.add(new BasicNameValuePair("nsp_sid", AppConfig.session));
		this.params.add(new BasicNameValuePair("nsp_svc", this.service));

		this.params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));

        this.params.add(new BasicNameValuePair("path", path));

		// Signed with AppConfig.clientSecret, which CreateClientRequest fills from the returned
		// secret.
		this.params.add(new BasicNameValuePair("nsp_key", sign(
				AppConfig.clientSecret, this.params)));
	}
}
