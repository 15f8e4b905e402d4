/*
 * Sends an account-attribute update and reports the server's "result" field to the handler as
 * message 1025. The call is signed with a key built from the stored account name, the password and
 * a timestamp. The caller sets the attribute string first, and buildParams reads it when
 * assembling the parameters.
 */
package com.huawei.dbank.mediaq.request;

import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.service.text.TextUtils2;
import com.huawei.dbank.mediaq.config.AppConfig;

/**
 * 帐号信息更新请求
 *
 */
public final class AccountUpdateRequest extends CommonRequest {
	/** 帐号信息字符串*/
	private String attributes;

	/**
	 * 构造函数
	 * 
	 * @param handler  消息处理句柄
	 * @param url     请求url地址
	 */
	public AccountUpdateRequest(Handler handler, String url) {
		super(handler, url);
		// Starts empty, so an update sent without setAttributes posts an empty attributes value.
		attributes = "";
	}

	/**
	 * 设置帐号信息字符串
	 * @param ats 账户信息字符串
	 */
	public void setAttributes(String ats) {
		attributes = ats;
	}

	/** {@inheritDoc} */
	@Override
	protected boolean parseResult(JsonObject json) throws JsonException {
		Logger.d("parseJSONResponse", json.toString());
		// Only the exact string "true" counts as success; any other value sends "false" with the
		// same code 1025.
		if (json.getString("result").equals("true")) {
			handler.sendMessage(handler.obtainMessage(1025, "true"));
		} else {
			handler.sendMessage(handler.obtainMessage(1025, "false"));
		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	protected void buildParams() {
		String ts = String.valueOf(AppConfig.getElapsedSeconds());
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", AppConfig.accountName));
		params.add(new BasicNameValuePair("attributes", attributes));
		// The inner digest covers the account, a fixed realm string and the password. The outer
		// digest adds ts, the same value sent as nsp_ts.
		String pwd = String.valueOf(TextUtils2.digest(String.valueOf(AppConfig.accountName) + ":NSP Passport:" + AppConfig.password) + ":" + ts);
		params.add(new BasicNameValuePair("key", TextUtils2.digest(pwd)));
		params.add(new BasicNameValuePair("nsp_app", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.auth.update"));
		params.add(new BasicNameValuePair("nsp_ts", ts));
		// The signature covers every parameter added so far, so nsp_key must be appended after it
		// and stays outside the signed set.
		String key = sign("YOUR_APP_SECRET", params);
		params.add(new BasicNameValuePair("nsp_key", key));
	}
}
