/*
 * Ends a session by sending its id with a timestamp and signature. When response data arrives, the
 * session is cleared from shared preferences and from memory, in each place only if it is still
 * the one held there. When built with clearPassword false and a handler, it then has
 * SessionManager start a new request through that handler.
 */
package com.huawei.dbank.mediaq.request;

import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.account.SessionManager;

public final class LogoutRequest extends CommonRequest
{
    /**
     * Holds the clearPassword argument; false triggers the SessionManager follow-up in onData.
     */
    private boolean notifyOnLogout = true;
    public String token = null;
    public String sessionId = null;

    public LogoutRequest(Handler handler, String url, String sessionId, boolean clearPassword)
    {
        super(handler, url);
        this.notifyOnLogout = clearPassword;
        this.sessionId = sessionId;
    }

    @Override
    public final void onData(byte[] datain)
    {
        SharedPreferences sp;
        SharedPreferences.Editor editor;
        sp = AppConfig.appContext
                .getSharedPreferences(AppConfig.rememberPasswordKey, 0);
        AppConfig.storedSession = sp.getString("session", "");
        // String.valueOf turns a null sessionId into the text null, so these comparisons run
        // without throwing.
        if (String.valueOf(sessionId).equals(AppConfig.storedSession))
        {
            editor = sp.edit();
            editor.putString("session", "");
            editor.commit();
        }
        // A login sent alongside (the account token login) may already hold a new session.
        if (String.valueOf(sessionId).equals(AppConfig.session))
        {
            AppConfig.session = "";
        }

        if ((!this.notifyOnLogout) && (this.handler != null))
        {
            SessionManager.getInstance().setHandler(handler);
            SessionManager manager = SessionManager.getInstance();
            String model = AppConfig.accountName;
            manager.createRequest();
        }
    }

    @Override
    protected final void buildParams()
    {
        String nsp_ts = String.valueOf(AppConfig.getElapsedSeconds());
        this.params = new ArrayList();
        this.params.add(new BasicNameValuePair("nsp_sid", sessionId));
        this.params.add(new BasicNameValuePair("nsp_ts", nsp_ts));
        this.params.add(new BasicNameValuePair("nsp_key", sign("YOUR_NSP_APP_SECRET", this.params)));
    }

    @Override
    protected final boolean parseResult(JsonObject jobj)
    {
        return true;
    }
}
