/*
 * Logs in with digest authentication and records the resulting session. The first execution sends
 * signed parameters. When the server answers with a WWW-Authenticate Digest challenge,
 * onHttpResponse builds an Authorization header from the stored account name and password and
 * executes again. parseResult saves the session in memory and in shared preferences. It then
 * reports through the handler or, for a handler-less call with loginStep 1, counts down latch so a
 * waiting thread can go on. The result and error callbacks all clear AppConfig.isLoggingIn.
 */
package com.huawei.dbank.mediaq.request;

import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.service.connection.ApiRequestTask;
import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.base.service.text.TextUtils2;
import com.huawei.dbank.base.service.receiver.CallbackRegistry;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.config.AuthUrls;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;
import com.huawei.dbank.mediaq.util.AuthTokenizer;

public final class LoginRequest extends CommonRequest
{
    /**
     * Must be set before execution whenever loginStep is 1 or waitForResult is true, because those
     * paths call countDown on it.
     */
    public CountDownLatch latch;
    public boolean waitForResult = false;
    /**
     * A value of 1 selects the handler-less path in parseResult, which resets it to 0.
     */
    public int loginStep = 0;

    /**
     * Handler-less form with a fixed login address; results then reach callers only through latch,
     * the registered callbacks and AppConfig.
     */
    public LoginRequest()
    {
        super(null, "https://login.storage.example/auth");
    }

    public LoginRequest(Handler handler, String url)
    {
        super(handler, url);
    }

    @Override
    protected final void buildParams()
    {
        this.params = new ArrayList();

        // The verify code and its token are sent only when non-empty. The pairs are added in name
        // order, and the signature covers them in the order they were added.
        if (!VerifyCodeHelper.code.equals(""))
        {
            this.params.add(new BasicNameValuePair("authCode",
                    VerifyCodeHelper.code));
        }

        this.params.add(new BasicNameValuePair("client",
                AppConfig.clientId));

        if (!VerifyCodeHelper.token.equals(""))
        {
            this.params.add(new BasicNameValuePair("key", VerifyCodeHelper.token));
        }

        this.params.add(new BasicNameValuePair("nsp_app", "YOUR_NSP_APP_ID"));
        this.params.add(new BasicNameValuePair("nsp_ts", String
                .valueOf(AppConfig.getElapsedSeconds())));
        this.params.add(new BasicNameValuePair("nsp_ver", "1.1"));
        this.params.add(new BasicNameValuePair("nsp_key", sign(
                "YOUR_NSP_APP_SECRET", this.params)));
    }

    @Override
    protected final ConnectionTask createTask()
    {
        ApiRequestTask task = null;

        try
        {
            task = new ApiRequestTask(this, this.url);
            task.setPriority(0);
        }
        catch (Exception Exception)
        {
            Exception.printStackTrace();
        }

        return task;
    }

    @Override
    protected final boolean parseResult(JsonObject jobj)
            throws JsonException
    {
        // Cleared first so that every return path leaves the flag off.
        AppConfig.isLoggingIn = false;

        // With a null jobj nothing is stored, but latch still counts down so the waiting thread is
        // released.
        if ((this.handler == null) && (this.loginStep == 1))
        {
            this.loginStep = 0;

            if (jobj != null)
            {
                AppConfig.isLoggedIn = true;
                CallbackRegistry.getInstance().notifyCallbacks();
                AppConfig.session = jobj.getString("session");
                SharedPreferences sp = AppConfig.appContext
                        .getSharedPreferences(AppConfig.rememberPasswordKey, 0);
                // storedSession takes the value saved before this login, and the new session is
                // then written over it in the preferences.
                AppConfig.storedSession = sp.getString("session", "");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("session", AppConfig.session);
                editor.commit();
            }

            this.latch.countDown();
            return true;
        }

        // On this path jobj must be non-null, since has is called on it.
        CallbackRegistry.getInstance().notifyCallbacks();

        if (jobj.has("session"))
        {
            AppConfig.isLoggedIn = true;
            AppConfig.session = jobj.getString("session");
            SharedPreferences sp = AppConfig.currentActivity
                    .getSharedPreferences(AppConfig.rememberPasswordKey, 0);
            AppConfig.storedSession = sp.getString("session", "");
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("session", AppConfig.session);
            editor.commit();

            if (this.handler != null)
            {
                this.handler.sendMessage(this.handler.obtainMessage(1103, "true"));
            }

            AppConfig.isLoggingIn = false;
        }
        else if (this.handler != null)
        {
            // A response without session is passed on as its JSON text under the same what 1103,
            // so the receiver tells success apart by the obj value true.
            this.handler.sendMessage(this.handler.obtainMessage(1103, jobj.toString()));
        }

        return true;
    }

    @Override
    public final void onError(int errorNum, String errorMessage)
    {
        // super sends the status message; a waiting thread is released only when waitForResult is
        // set.
        super.onError(errorNum, errorMessage);
        CallbackRegistry.getInstance().notifyCallbacks();

        if (this.waitForResult)
        {
            this.latch.countDown();
        }

        AppConfig.isLoggingIn = false;
    }

    @Override
    public final void onNotice(int noticeNum, String noticeMessage)
    {
        super.onNotice(noticeNum, noticeMessage);
        CallbackRegistry.getInstance().notifyCallbacks();

        if (this.waitForResult)
        {
            this.latch.countDown();
        }

        AppConfig.isLoggingIn = false;
    }

    @Override
    public final void onWarning(int warningNum, String warningMessage)
    {
        super.onWarning(warningNum, warningMessage);
        CallbackRegistry.getInstance().notifyCallbacks();

        if (this.waitForResult)
        {
            this.latch.countDown();
        }

        AppConfig.isLoggingIn = false;
    }

    // Upper-case MD5 over the key followed by every name/value pair except nsp_key
    @Override
    protected final String sign(String appKey, List params)
    {
        StringBuffer paramsString = new StringBuffer(appKey);

        for (int i = 0; i < params.size(); i++)
        {
            NameValuePair temp = (NameValuePair) params.get(i);
            String param = temp.getName();

            if (!"nsp_key".equals(param))
            {
                String value = temp.getValue();
                // Example: key K with pairs client=c and nsp_ts=5 hashes the text Kclientcnsp_ts5.
                paramsString.append(param).append(value);
            }
        }

        String passwordmd5 = TextUtils2.md5(paramsString.toString());
        return passwordmd5.toUpperCase();
    }

    @Override
    public final void onHttpResponse(HttpResponse response)
    {
        try
        {
            super.onHttpResponse(response);
            // getLastHeader picks the last challenge if several are sent.
            final Header authHeaders = response.getLastHeader("WWW-Authenticate");
            final String authHeadersValue = authHeaders.getValue();
            String authEncrypt = null;

            if (authHeadersValue.startsWith("Digest "))
            {
                AuthTokenizer auth = new AuthTokenizer(authHeadersValue);
                authEncrypt = auth.parseAuthParams().buildDigestHeader(AppConfig.accountName,
                        AppConfig.password, "POST", AuthUrls.authPath);
                // headers already exists here because addDefaultHeaders ran during the first
                // execution, and the Authorization entry is kept when addDefaultHeaders runs
                // again.
                this.headers.put("Authorization", authEncrypt);
                // Running execute again rebuilds params with a fresh nsp_ts and signature. The
                // verify code is reset only afterwards so that the second request still carries
                // it.
                execute();
                VerifyCodeHelper.reset();
            }
            else
            {
                throw new Exception("Authentication Failed");
            }
        }
        catch (Throwable thrown)
        {
            // Any failure, including the non-Digest case, leaves this method as the original
            // Throwable, unwrapped, even though the method declares no checked exceptions.
            throw LoginRequest.<RuntimeException>rethrowUnchecked(thrown);
        }
    }

    // Rethrows the throwable as is, without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
