/*
 * Builds a signed file-removal call: files carries the caller's file list, and nsp_key is appended
 * last, signed with the client secret over every pair added before it. parseResult reports false
 * for every response.
 */
package com.huawei.dbank.mediaq.request;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.mediaq.config.AppConfig;

public final class DeleteFileRequest extends CommonRequest
{
    public String target = null;
    private String files = "";

    public DeleteFileRequest(String url)
    {
        super(url);
    }

    /**
     * Stored as given and sent as the files parameter; it stays an empty string if never set.
     */
    public final void setFiles(String files)
    {
        this.files = files;
    }

    @Override
    protected final void buildParams()
    {
        this.params = new ArrayList();
        this.params.add(new BasicNameValuePair("files", this.files));
        this.params.add(new BasicNameValuePair("nsp_sid", AppConfig.session));
        this.params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.rmfile"));
        this.params.add(new BasicNameValuePair("nsp_ts", String
                .valueOf(AppConfig.getElapsedSeconds())));
        this.params.add(new BasicNameValuePair("reserve", "true"));
        this.params.add(new BasicNameValuePair("nsp_key", sign(
                AppConfig.clientSecret, this.params)));
    }

    @Override
    protected final boolean parseResult(JsonObject jobj)
    {
        return false;
    }
}
