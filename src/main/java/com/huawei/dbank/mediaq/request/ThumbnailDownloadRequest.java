/*
 * Fetches a resized-image link for a ThumbnailLoader and passes each returned link back to it,
 * setting its url and starting it with executeAsync. The signed nsp.vfs.fpe.image.resize
 * parameters are built from width, height, image path and session, so those setters must be called
 * before the request runs.
 */
package com.huawei.dbank.mediaq.request;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.config.AppConfig;

/**
 * 图片缩略图下载，实际上是获取图片缩略图的链接地址
 *
 */
public final class ThumbnailDownloadRequest extends CommonRequest {
	/** 宽度*/
	private int width;
	/** 高度*/
	private int height;
	/** 图片地址*/
	private String imageUrl;
	/** 请求*/
	ThumbnailLoader owner;
	
	/**
	 * 构造函数
	 * @param req 请求
	 * @param serverUrl 服务器地址
	 */
	public ThumbnailDownloadRequest(ThumbnailLoader req, String serverUrl) {
		super(req.handler, serverUrl);
		imageUrl = "";
		owner = req;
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
		// The signature is taken before nsp_key is added, so nsp_key must stay the last parameter.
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
			if(owner != null) {
				// Escapes spaces to %20 and pipes to %7C before the URL reaches the loader.
				downUrl = downUrl.replaceAll(" ", "%20").replace("|", "%7C");
				Log.v("单张浏览", "照片缩略图下载地址：downUrl:" + downUrl);
				owner.url = downUrl;
				// Runs once per key with no cancel check, and each call first overwrites the
				// loader's url, so the loader ends up holding the last key's link.
				owner.executeAsync();
			}
		}
		return true;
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
