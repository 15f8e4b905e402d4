/*
 * Builds a RegisterPrepareReq body that packXml wraps around the two tags writeFields writes, and
 * names the endpoint getUrl returns. The plmn is looked up once in the constructor, so a later
 * network change does not reach this instance.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;

import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks the server, before a phone registration, whether it takes registrations from this phone's
 * network (plmn).
 */
public class RegisterPrepareRequest extends BaseCloudRequest {
    private String url = "https://account-server.example/AccountServer/IUserInfoMng/registerPrepare";
    private String plmn;

    public RegisterPrepareRequest(Context context) {
        this.plmn = CoreConfig.getPlmn(context, -999);
    }

    @Override
    protected final String buildRequestXml() throws IOException {
        return packXml("RegisterPrepareReq");
    }

    @Override
    protected final void writeFields(XmlSerializer ser) throws IOException {
        XmlUtils.writeTextTag(ser, "reqClientType", "7");
        // reqClientType comes before plmn here, and that is the order the tags appear in the body.
        XmlUtils.writeTextTag(ser, "plmn", plmn);
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
