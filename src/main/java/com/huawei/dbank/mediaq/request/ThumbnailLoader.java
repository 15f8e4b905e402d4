package com.huawei.dbank.mediaq.request;

import android.graphics.Bitmap;
import android.os.Handler;

import com.huawei.dbank.base.service.connection.BitmapCallback;
import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.base.service.connection.ImageDownloadTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.mediaq.config.AppConfig;

/**
 * 加载图片
 *
 */
public final class ThumbnailLoader extends BaseRequest implements BitmapCallback {
	/** 下载*/
	ImageDownloadTask loader;
	/** 图片*/
	Bitmap bitmap;
	/** 下载请求*/
	private ThumbnailDownloadRequest thumbnailRequest;
	
	/**
	 * 构造函数
	 * @param h 句柄
	 * @param serverUrl 服务器地址
	 */
	public ThumbnailLoader(Handler h, String serverUrl) {
		// The request has two steps: load() first fetches a link, then the link's callback sets
		// url and runs this loader through createTask().
		super(h, serverUrl);
	}
	
	/**
	 * 加载图片
	 * @param width 宽度
	 * @param height 高度
	 * @param filePath 图片地址
	 */
	public void load(int width, int height, String filePath) {
		// Each call cancels the previous requests before building a new link request, so
		// release() reaches the one still running.
		release();
		thumbnailRequest = new ThumbnailDownloadRequest(this, "https://api.dbank.com/rest.php");
		thumbnailRequest.setHandler(handler);
		thumbnailRequest.setImageUrl(filePath);
		thumbnailRequest.setWidth(width);
		thumbnailRequest.setHeight(height);
		thumbnailRequest.executeAsync();
	}

	/** {@inheritDoc} */
	@Override
	public void onBitmapReady(Bitmap bmp) {
		// A null result leaves any earlier bitmap in place.
		if (bmp != null) {
			bitmap = bmp;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected ConnectionTask createTask() {
		loader = new ImageDownloadTask(this, url);
		loader.setPriority(5);
		return loader;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", AppConfig.session));
		params.add(new BasicNameValuePair("cname", AppConfig.androidVersion));
	}
	
	/**
	 * 取消任务，释放
	 */
	public void release() {
		if((thumbnailRequest) != null) {
			// Ending the link request's task stops it from calling back into this loader.
			if(((thumbnailRequest).task) != null){
				((thumbnailRequest).task).onComplete();
			}
			thumbnailRequest = null;
		}
		if((loader) != null) {
			loader.onComplete();
			loader = null;
		}
	}
	
	/**
	 * 获取图片
	 * @return 图片
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
