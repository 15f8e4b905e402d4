/*
 * Fetches the signed-in user's account and storage attributes and copies them into static
 * AppConfig fields. It then records the uid in two preference files, tells the handler and
 * broadcasts "Setting_Broadcast". buildParams lists the attribute names the server should return,
 * and parseResult reads those keys back. Two error codes are remapped in notifyHandler before they
 * reach the handler.
 */
package com.huawei.dbank.mediaq.request;

import android.content.Intent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.service.connection.ApiRequestTask;
import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.util.MediaUtil;

/**
 * 根据自有云帐号获取空间信息请求
 *
 */
public final class UserInfoRequest extends CommonRequest {
	
	/**
	 * 构造函数
	 * @param serverUrl 服务器地址
	 */
	public UserInfoRequest(String serverUrl) {
		super(serverUrl);
	}

	/** {@inheritDoc} */
	@Override
	protected boolean parseResult(JsonObject json) throws JsonException {
		
		// Stores the sum of the two capacity values; for example, 1000 plus 500 gives 1500.
		AppConfig.lastSyncTime = json.getLong("product.spacecapacity") +
				json.getLong("profile.spaceextcapacity");
		
		AppConfig.lastModifiedTime = json.getLong("profile.usedspacecapacity");
		
		AppConfig.maxFileSize = json.getLong("product.fileuploadsize");
		
		AppConfig.maxCacheSize = json.getLong("product.linkfilesize");
		
		AppConfig.rootPath = json.getString("user.username");
		
		AppConfig.tempPath = json.getString("product.productname");
		// A missing isCloudPhone reads as "false"; "true" in any letter case appends the suffix to
		// the product name.
		if(json.getString("profile.isCloudPhone","false").equalsIgnoreCase("true"))
		{
			AppConfig.tempPath+="（华为云手机用户）";
		}
		
		// An absent package key leaves cachePath unchanged, while an explicit JSON null sets it to
		// an empty string.
		if (json.has("product.package")) {
			if (json.isNull("product.package")) {
				AppConfig.cachePath = "";
			} else {
				AppConfig.cachePath = json.getString("product.package");
			}
		}
		
		AppConfig.photoCount = json.getInt("profile.productid");
		
		AppConfig.uid = json.getString("user.uid");
		
		// The uid is saved under the account name in "account_uid" and as lastLoginUid in the
		// remember-password preferences, and each edit is committed synchronously.
		AppConfig.currentActivity.getSharedPreferences("account_uid", 0).edit().putString(AppConfig.accountName, AppConfig.uid).commit();
		AppConfig.currentActivity.getSharedPreferences(AppConfig.rememberPasswordKey, 0).edit().putString("lastLoginUid", AppConfig.uid).commit();
		
		MediaUtil.initPaths();
		
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(requestId,
					json.toString()));
		}
		
		Intent intent = new Intent();
		intent.setAction("Setting_Broadcast");
		AppConfig.currentActivity.sendBroadcast(intent);
		
		return false;
	}

	/** {@inheritDoc} */
	@Override
	protected ConnectionTask createTask() {
		ApiRequestTask task = null;
		try {
			task = new ApiRequestTask(this, url);
			task.setPriority(0);
		} catch (Exception e) {
			Logger.d("UserMsgRequest", "::getJSONResponse: " + e.getMessage());
			e.printStackTrace();
		}
		// Returns null if constructing the task throws; the exception is only logged and printed.
		return task;
	}

	/** {@inheritDoc} */
	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		// Each name in this list is a key that parseResult reads back.
		params.add(new BasicNameValuePair("attrs",
				"[\"product.productname\",\"product.spacecapacity\","
						+ "\"product.package\", \"profile.usedspacecapacity\","
						+ "\"profile.spaceextcapacity\",\"product.fileuploadsize\","
						+ "\"user.username\",\"profile.productid\",\"product.linkfilesize\",\"user.uid\",\"profile.isCloudPhone\"]"));
		params.add(new BasicNameValuePair("nsp_sid", AppConfig.session));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.user.getInfo"));
		params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
		String sign = sign(AppConfig.clientSecret, params);
		params.add(new BasicNameValuePair("nsp_key", sign));
	}
	
	/** {@inheritDoc} */
	@Override
	public void notifyHandler(int errCode, String errMsg) {
		if (handler != null) {
			// 会话失效类错误统一发送9051
			if (errCode != 109 && errCode != 104) {
				handler.sendMessage(handler.obtainMessage(errCode, requestId, 0,
						errMsg));
			} else{
				// For 104 or 109 the message code becomes 9051 and the original code moves to
				// arg1, so 104 posts (9051, 104, 0, errMsg). Any other code posts the code itself
				// with requestId in arg1.
				handler.sendMessage(handler.obtainMessage(9051, errCode, 0, errMsg));
			}
		}
	}

}
