package com.huawei.dbank.mediaq.request;

import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.service.receiver.CallbackRegistry;
import com.huawei.dbank.mediaq.config.AppConfig;

public final class LoginRequest2 extends CommonRequest {
	/** 服务器返回的单点登录系统的service token */
	String serviceToken;
	/** 应用包名 */
	String packageName;
	/** 设备类型 */
	int deviceType;
	/** 设备ID */
	String deviceId;
	/** 申请的AppId */
	String appId;
	/** 登录渠道 */
	int loginChannel;

	/**
	 * 构造函数
	 * 
	 * @param h
	 *            处理句柄
	 * @param serverUrl
	 *            服务器地址
	 */
	public LoginRequest2(Handler h, String serverUrl) {
		// The remaining fields are fixed at construction; only serviceToken is set afterwards.
		super(h, serverUrl);

		packageName = "com.huawei.dbank.mediaq";
		deviceType = 0;
		deviceId = AppConfig.imei;
		appId = "YOUR_APP_ID";
		loginChannel = 3;
	}

	/**
	 * 设置服务器返回的单点登录系统的serviceToken
	 * 
	 * @param serviceToken
	 */
	public void setServiceToken(String serviceToken) {
		// Must be set before the request is built; buildParams sends it as given.
		this.serviceToken = serviceToken;
	}

	/** {@inheritDoc} */
	@Override
	protected boolean parseResult(JsonObject json) throws JsonException {
		// Callbacks fire before the result is inspected, so they run on success and on a response
		// without a session alike.
		CallbackRegistry.getInstance().notifyCallbacks();
		
		if (json.has("session")) {
			AppConfig.isLoggedIn = true;
			AppConfig.session = json.getString("session");
			SharedPreferences pref = AppConfig.currentActivity.getSharedPreferences(AppConfig.rememberPasswordKey, 0);
			// The previously stored session is read into storedSession before the new one overwrites
			// it; swapping these lines would make both hold the new value.
			AppConfig.storedSession = pref.getString("session", "");
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("session", AppConfig.session);
			// commit() writes synchronously, so the new session is stored before the handler is
			// told.
			editor.commit();
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1103, "true"));
			}
			AppConfig.isLoggingIn = false;
		} else {
			if (handler != null) {
				// Without a session the whole JSON text is sent under 1103 instead of "true".
				handler.sendMessage(handler.obtainMessage(1103, json.toString()));
			}
		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appID", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("serviceToken", serviceToken));
		params.add(new BasicNameValuePair("deviceType", String.valueOf(deviceType)));
		params.add(new BasicNameValuePair("deviceID", deviceId));
		params.add(new BasicNameValuePair("loginChannel", String.valueOf(3)));
		params.add(new BasicNameValuePair("pkgName", packageName));
		params.add(new BasicNameValuePair("cid", AppConfig.clientId));
	}

	/** {@inheritDoc} */
	@Override
	public void onError(int code, String errorMsg) {
		super.onError(code, errorMsg);
		// Error paths also fire the callbacks and clear isLoggingIn, matching the session-less
		// result path.
		CallbackRegistry.getInstance().notifyCallbacks();
		AppConfig.isLoggingIn = false;
	}
}
