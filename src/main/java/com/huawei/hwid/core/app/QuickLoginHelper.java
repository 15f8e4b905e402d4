/*
 * Sends an SMS login code and keeps the state needed to log in with it. requestSmsCode makes a
 * random six-digit code, builds the SMS text and registers an SmsSendReceiver that reports send
 * and delivery results to the caller's Handler. It then starts an SmsRequestThread to send the
 * SMS. The code and prefix live in fields: saveAuthCode writes them to preferences, and the
 * SharedPreferences overload of setAccount reads them back. createLoginInfo joins them into a
 * LoginInfo, and buildLoginBundle turns a LoginInfo into a Bundle.
 */
package com.huawei.hwid.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hwid.core.ipc.ChannelManager;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.model.request2.GetSmsAccessCodeRequest;
import com.huawei.hwid.core.model.request2.LoginInfo;

import java.security.SecureRandom;
import java.util.Random;

public final class QuickLoginHelper
{
    private String account;
    private String authCode;
    private Context context;
    private String prefix;
    private BroadcastReceiver smsReceiver;

    public QuickLoginHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Posts message 22 after ten seconds; saveAuthCode removes pending 22 messages, so saving the
     * code first cancels it.
     */
    public static void scheduleTimeout(Handler handler)
    {
        handler.sendEmptyMessageDelayed(22, 10000L);
    }

    /**
     * Clearing the field makes a second call do nothing. An IllegalArgumentException from the
     * unregister call is logged, not thrown.
     */
    private void unregisterSmsReceiver()
    {
        try
        {
            if (smsReceiver != null)
            {
                LogUtil.info("QuickLoginHelper", "sms send success, cancel sms reveiver");
                context.unregisterReceiver(smsReceiver);
                smsReceiver = null;
            }
        }
        catch (IllegalArgumentException e)
        {
            LogUtil.e("QuickLoginHelper", "unregisterReceiver error" + e.getMessage(), e);
        }
    }

    /**
     * The service token falls back to the fallback token when it is empty. SDK mode also sets two
     * flags, strips the calling code from the account name and takes the device type from the
     * two-argument overload.
     */
    public final Bundle buildLoginBundle(LoginInfo loginInfo, boolean useSdk)
    {
        String accountName = loginInfo.getAccountName();
        // This is computed for both modes, though only SDK mode uses it.
        String localAccountName = removeCountryPrefix(accountName);
        String serviceToken = loginInfo.getServiceToken();
        if (TextUtils.isEmpty(serviceToken)) {
            serviceToken = loginInfo.getFallbackToken();
        }
        String userId = loginInfo.getUserId();
        int siteId = loginInfo.getSiteId();
        String cookie = loginInfo.getCookie();
        String deviceId = CoreConfig.getDeviceId(context);
        String deviceType = CoreConfig.getDeviceType(context);
        String sdkDeviceType = CoreConfig.getDeviceType(context, CoreConfig.getDeviceId(context));
        Bundle bundle = new Bundle();
        if (useSdk)
        {
            bundle.putBoolean("isUseSDK", true);
            bundle.putBoolean("completed", true);
        }
        bundle.putString("accountName", !useSdk ? accountName : localAccountName);
        bundle.putString("serviceToken", serviceToken);
        bundle.putString("userId", userId);
        bundle.putString("Cookie", cookie);
        bundle.putInt("siteId", siteId);
        bundle.putString("deviceId", deviceId);
        bundle.putString("deviceType", useSdk ? sdkDeviceType : deviceType);
        return bundle;
    }

    /**
     * With prefix "P" and code "123456" the result is "P 123456". With an empty or null prefix it
     * is the bare code.
     */
    public final LoginInfo createLoginInfo(String userName, String password)
    {
        String code = authCode;
        if (!TextUtils.isEmpty(prefix)) {
            code = prefix + " " + authCode;
        }
        return new LoginInfo(context, userName, password, code);
    }

    public final String getAccount()
    {
        return account;
    }

    public final void requestSmsCode(Handler handler, String phoneNumber, int siteId, LaunchSource launchSource)
    {
        prefix = SmsHelper.getSmsPrefix(context);
        // nextInt(10) yields 0 to 9 and is drawn six times, so leading zeros stay, as in "004271".
        Random random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++)
        {
            builder.append(String.valueOf(random.nextInt(10)));
        }
        authCode = builder.toString();
        String smsContent = SmsHelper.buildSmsContent(context, authCode, phoneNumber, siteId);
        // Dropping the old receiver first leaves at most one registered per helper.
        unregisterSmsReceiver();
        smsReceiver = new SmsSendReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.action_sms_delivery");
        filter.addAction("com.android.action_sms_send");
        // Not exported, so other apps' broadcasts can't reach this receiver.
        context.registerReceiver(smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // Message 21 is not sent here; it goes to the request thread.
        Message message = handler.obtainMessage(21);
        // Message 24 is the receiver's failure code. It is posted when the channel is available
        // and the site type isn't 5 and the site isn't -999. With no channel, it is posted when
        // the SIM check fails. The send thread starts either way.
        if (ChannelManager.isAvailable())
        {
            if ((ChannelManager.getInstance().getSiteType(siteId) != 5) && (siteId != -999)) {
                handler.obtainMessage(24).sendToTarget();
            }
        }
        else if (!AccountHashUtil.isSimCardAvailable(context, siteId))
        {
            handler.obtainMessage(24).sendToTarget();
        }
        // account is null until setAccount(GetSmsAccessCodeRequest) has run.
        new SmsRequestThread(context, account, smsContent, message, siteId, launchSource).start();
    }

    public final void setAccount(GetSmsAccessCodeRequest request)
    {
        String accessCode = request.getSmsAccessCode();
        String accessCode2 = request.getSmsAccessCode2();
        // The first access code wins; the second is used only when the first is null or empty.
        account = TextUtils.isEmpty(accessCode) ? accessCode2 : accessCode;
    }

    /** Restores the auth code and prefix saveAuthCode kept (ActivityHelper.createAccountRequest). */
    public final void setAccount(SharedPreferences saved)
    {
        // Missing keys return null and overwrite any code or prefix already held.
        authCode = saved.getString("authcode", null);
        prefix = saved.getString("prefix", null);
    }

    public final String getPrefix()
    {
        return prefix;
    }

    public final void setAuthCode(String authCode)
    {
        this.authCode = authCode;
    }

    public final String getAuthCode()
    {
        return authCode;
    }

    public final void saveAuthCode(Handler handler)
    {
        // Mode 0 is private. commit writes synchronously under the keys that
        // setAccount(SharedPreferences) reads back.
        context.getSharedPreferences("LocalSmsAuthCode", 0).edit().putString("authcode", authCode).putString("prefix", prefix).commit();
        unregisterSmsReceiver();
        handler.removeMessages(22);
    }

    public final void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    /**
     * Drops as many leading characters as the current country's calling code has, without checking
     * they match. A three-character code turns "xyz5551234" into "5551234". A shorter name throws
     * StringIndexOutOfBoundsException.
     */
    public final String removeCountryPrefix(String accountName)
    {
        return accountName.substring(AccountHashUtil.getCallingCode(CountryIpHelper.getCountryIso(context)).length());
    }

    /**
     * Only the receiver is released; the code, prefix and pending messages stay.
     */
    public final void onSmsTimeout()
    {
        LogUtil.info("QuickLoginHelper", "sms send timeout, cancel sms reveiver");
        unregisterSmsReceiver();
    }
}
