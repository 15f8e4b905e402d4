/*
 * Runs on a worker thread started by checkForUpdate and fetches the update description over HTTP,
 * through the configured proxy if one applies. It hands the body to MediaUtil.parseUpdateInfo.
 * Depending on the result, it posts 1110 for an optional update or 100087 for a forced one to the
 * activity's messageHandler. Every failure is silent, and the stream and connection are closed in
 * finally.
 */
package com.huawei.dbank.mediaq.ui;

import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class UpdateCheckTask implements Runnable {
	final DBankActivity activity;

	UpdateCheckTask(DBankActivity dbankActivity) {
		activity = dbankActivity;
	}

	@Override
	public final void run() {
		InputStream inputStream = null;
		HttpURLConnection connection = null;
		try {
			// The query carries the installed versionName and MediaUtil.getPort(), and
			// AppConfig.serverUrl produces the final address.
			URL request = new URL(AppConfig.serverUrl(
					"http://update.example/app/pc/update.xml?u=0.0.0.0&p=YOUR_PRODUCT_ID&v="
							+ activity.getPackageManager()
									.getPackageInfo(AppConfig.currentActivity.getPackageName(), 0).versionName + "&c="
							+ MediaUtil.getPort()));
			if (ConnectionTask.applyProxy(AppConfig.currentActivity)) {
				java.net.Proxy proxy = new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
						ConnectionTask.defaultProxyHost, ConnectionTask.defaultProxyPort));
				connection = (HttpURLConnection) request.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) request.openConnection();
			}
			Logger.debug("openConnection", "openConnection");
			// Only a 20-second connect timeout is set; reading the response has no timeout.
			connection.setConnectTimeout(20 * 1000);
			connection.setUseCaches(false);
			String method = "GET";
			connection.setRequestMethod(method);
			int statusCode = connection.getResponseCode();
			Logger.debug("responseCode", "responseCode" + statusCode);
			// For status codes of 400 or more getInputStream throws, so those cases end in the
			// outer catch, and the default branch only sees other non-200 codes.
			inputStream = connection.getInputStream();
			// 处理http响应码
			switch (statusCode) {
			case HttpURLConnection.HTTP_OK:
				// isBusy makes checkForUpdate skip new checks while it stays true. updateStatus is
				// set to 1 before parsing and reset to 0 only for the optional-update result.
				AppConfig.isBusy = true;
				AppConfig.updateStatus = 1;
				try {
					int updateStatus = MediaUtil.parseUpdateInfo(inputStream);
					// No message is posted when updateVersion starts with "2".
					if (!AppConfig.updateVersion.startsWith("2")) {
						if (updateStatus == AppConfig.fileCount) {
							AppConfig.updateStatus = 0;
							activity.messageHandler.sendEmptyMessage(1110);
						} else if (updateStatus == 1) {
							activity.messageHandler.sendEmptyMessage(100087);
						}
					}
				} catch (Exception e) {
					// A parse error returns early; finally still closes the stream and
					// disconnects.
					return;
				}
				break;
			default:
				return;
			}
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
