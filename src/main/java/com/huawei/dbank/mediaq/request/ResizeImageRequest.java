/*
 * Asks the server for a resized-image link and hands each returned link to the RestRequest that
 * created this request, which then runs with that URL. Width, height and image path are set
 * through the setters before the request runs, and buildParams signs them together with the
 * session. Errors, notices, warnings and a non-zero fail-list count are posted to the shared
 * handler. The message object is the image path with its first and last two characters removed.
 */
package com.huawei.dbank.mediaq.request;

import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.service.connection.ApiRequestLegacyTask;
import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.mediaq.config.AppConfig;

/**
 * 图片缩略图下载，实际上是获取图片缩略图的链接地址
 *
 */
public final class ResizeImageRequest extends CommonRequest {
	/** 宽度*/
	private int width;
	/** 高度*/
	private int height;
	/** 图片地址*/
	private String imageUrl;
	/** 请求*/
	RestRequest restRequest;
	
	/**
	 * 构造函数
	 * @param req 请求
	 * @param serverUrl 服务器地址
	 */
	public ResizeImageRequest(RestRequest req, String serverUrl) {
		super(req.handler, serverUrl);
		imageUrl = "";
		restRequest = req;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("files", imageUrl));
		params.add(new BasicNameValuePair("height", Integer.toString(height)));
		params.add(new BasicNameValuePair("nsp_sid", AppConfig.session));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.fpe.image.resize"));
		params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
		params.add(new BasicNameValuePair("width", Integer.toString(width)));
		// sign runs over the six parameters already in the list, so nsp_key is added last and is
		// not part of what it signs.
		String sign = sign(AppConfig.clientSecret, params);
		params.add(new BasicNameValuePair("nsp_key", sign));
	}

	/** {@inheritDoc} */
	@Override
	protected boolean parseResult(JsonObject json) throws JsonException {
		Iterator<String> iter = json.keys();
		String code = String.valueOf(json.getCode());
		Logger.d("ResizeImageRequest", code);
		
		while (iter.hasNext()) {
			String key = iter.next();
			String downUrl = json.getString(key);
			if(restRequest != null) {
				// Spaces and pipes are percent-escaped; for example "a b|c" becomes "a%20b%7Cc".
				downUrl = downUrl.replaceAll(" ", "%20").replace("|", "%7C");
				// 已取消的请求不再下载
				if (!restRequest.canceled) {
					// Each key's value overwrites url and calls execute on the same RestRequest,
					// so a response with several keys calls execute once per key, in key order.
					restRequest.url = downUrl;
					restRequest.execute();
					restRequest.restTask = null;
				}
			}
		}
		
		if(json.has(AppConfig.failListKey)) {
			int i = json.getValue(AppConfig.failListKey).getInt();
			if(i != 0) {
				Message msg = new Message();
				msg.what = 15;
				// Drops two characters from each end; for example, a 12-character path keeps
				// indices 2 to 9. The path must be at least four characters long or substring
				// throws.
				msg.obj = imageUrl.substring(2, imageUrl.length() - 2);
				handler.sendMessage(msg);
			}
		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	protected ConnectionTask createTask() {
		ApiRequestLegacyTask task = null;
		try {
			task = new ApiRequestLegacyTask(this, url);
			task.setPriority(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if building the task throws; the exception is only printed.
		return task;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onError(int code, String errorMsg) {
		super.onError(code, errorMsg);
		Message msg = new Message();
		msg.what = 505;
		// Errors and notices both post code 505 with the trimmed path, while warnings use 520
		// instead.
		msg.obj = imageUrl.substring(2, imageUrl.length() - 2);
		handler.sendMessage(msg);
	}
	
	/** {@inheritDoc} */
	@Override
	public void onNotice(int code, String msgText) {
		super.onNotice(code, msgText);
		Message msg = new Message();
		msg.what = 505;
		msg.obj = imageUrl.substring(2, imageUrl.length() - 2);
		handler.sendMessage(msg);
	}

	/** {@inheritDoc} */
	@Override
	public void onWarning(int code, String msgText) {
		super.onWarning(code, msgText);
		Message msg = new Message();
		msg.what = 520;
		msg.obj = imageUrl.substring(2, imageUrl.length() - 2);
		handler.sendMessage(msg);
	}

	/**
	 * 设置宽度
	 * @param width 宽度
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 设置高度
	 * @param height 高度
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 设置图片地址
	 * @param url 图片地址
	 */
	public void setImageUrl(String url) {
		imageUrl = url;
	}
}
