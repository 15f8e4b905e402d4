/*
 * Registers a new account in one of two forms chosen through setAccount. One is an
 * account-and-attributes form for the nsp.auth.register service; the other is a mobile-number form
 * with client and template fields. Both forms add the pending verify code and token when present
 * and sign the pairs. They then reset VerifyCodeHelper so each code is sent once. A
 * WWW-Authenticate challenge is handed to the handler as what 401, and parseResult maps the JSON
 * answer to what 1103, 1050 or 1051.
 */
package com.huawei.dbank.mediaq.request;

import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;
import com.huawei.dbank.mediaq.util.MediaUtil;

public final class RegisterRequest extends CommonRequest
{
    private String mobile = "";
    /**
     * Set only by setAccount from MediaUtil.isEmail; true selects the account branch in
     * buildParams.
     */
    private boolean accountIsMobile = false;
    private String account;
    private String password;

    public RegisterRequest(Handler handler, String url)
    {
        super(handler, url);
    }

    public final void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    /**
     * Must be called before execution for the account branch to be used; without it buildParams
     * takes the mobile branch.
     */
    public final void setAccount(String account, String pwd)
    {
        this.account = account;
        this.password = pwd;
        this.accountIsMobile = MediaUtil.isEmail(account);
    }

    @Override
    public final void onHttpResponse(HttpResponse response)
    {
        // The challenge text is forwarded as what 401 and not answered here; handler must be
        // non-null.
        super.onHttpResponse(response);
        Header authHeaders = response.getLastHeader("WWW-Authenticate");
        this.handler.sendMessage(handler.obtainMessage(401, authHeaders.getValue()));
    }

    @Override
    protected final void buildParams()
    {
        this.params = new ArrayList();

        if (this.accountIsMobile)
        {
            int firstIndex = this.account.indexOf("@");
            String username = this.account.substring(0, firstIndex);
            JsonObject registerJson = new JsonObject();
            String attributes = "";

            try
            {
                // On a JsonException, attributes stays empty and the request is still sent.
                registerJson.put("password", (Object) this.password);
                registerJson.put("username", (Object) username);
                attributes = registerJson.toString();
            }
            catch (JsonException e)
            {
                e.printStackTrace();
            }

            this.params.add(new BasicNameValuePair("account", this.account));
            this.params.add(new BasicNameValuePair("attributes", attributes));

            if (!VerifyCodeHelper.code.equals(""))
            {
                this.params.add(new BasicNameValuePair("authCode",
                        VerifyCodeHelper.code));
            }

            if (!VerifyCodeHelper.token.equals(""))
            {
                this.params.add(new BasicNameValuePair("key",
                        VerifyCodeHelper.token));
            }

            this.params.add(new BasicNameValuePair("nsp_app", "YOUR_NSP_APP_ID"));
            this.params.add(new BasicNameValuePair("nsp_svc",
                    "nsp.auth.register"));
            this.params.add(new BasicNameValuePair("nsp_ts", String
                    .valueOf(AppConfig.getElapsedSeconds())));
            this.params.add(new BasicNameValuePair("nsp_ver", "1.1"));
            this.params.add(new BasicNameValuePair("nsp_key", sign(
                    "YOUR_NSP_APP_SECRET", this.params)));
        }
        else
        {
            if (!VerifyCodeHelper.code.equals(""))
            {
                this.params.add(new BasicNameValuePair("authCode",
                        VerifyCodeHelper.code));
            }

            this.params.add(new BasicNameValuePair("client",
                    AppConfig.clientId));

            if (!VerifyCodeHelper.token.equals(""))
            {
                this.params.add(new BasicNameValuePair("key",
                        VerifyCodeHelper.token));
            }

            this.params.add(new BasicNameValuePair("mobile", this.mobile));
            this.params.add(new BasicNameValuePair("nsp_app", "YOUR_NSP_APP_ID"));
            this.params.add(new BasicNameValuePair("nsp_ts", String
                    .valueOf(AppConfig.getElapsedSeconds())));
            this.params.add(new BasicNameValuePair("nsp_ver", "1.1"));
            this.params.add(new BasicNameValuePair("tpl", "b70bc7"));
            this.params.add(new BasicNameValuePair("nsp_key", sign(
                    "YOUR_NSP_APP_SECRET", this.params)));
        }

        // The reset happens inside buildParams, so a second execution of this request goes out
        // without the code and token.
        VerifyCodeHelper.reset();
    }

    @Override
    protected final boolean parseResult(JsonObject jobj)
            throws JsonException
    {
        // A session in the answer means registration also logged in: it is saved the same way as a
        // login and reported as 1103 with obj true.
        if (jobj.has("session"))
        {
            AppConfig.isLoggedIn = true;
            AppConfig.session = jobj.getString("session");
            SharedPreferences sp = AppConfig.currentActivity
                    .getSharedPreferences(AppConfig.rememberPasswordKey, 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("session", AppConfig.session);
            editor.commit();
            handler.sendMessage(handler.obtainMessage(1103, "true"));
        }
        else if (jobj.has("result"))
        {
            // result true gives what 1050 and false gives 1051, both with the full JSON text.
            if (jobj.getBoolean("result"))
            {
                handler.sendMessage(handler.obtainMessage(1050, jobj
                        .toString()));
            }
            else
            {
                handler.sendMessage(handler.obtainMessage(1051, jobj
                        .toString()));
            }
        }
        else
        {
            handler.sendMessage(handler.obtainMessage(1103, jobj.toString()));
        }

        return true;
    }
}
