/*
 * Fetches an image as a Bitmap. start builds a ResizeImageRequest with this object, a fixed
 * endpoint, the size and the image URL, and then executes it. createTask builds an
 * ImageDownloadTask with this object as its BitmapCallback. Results reach the handler as 1021 with
 * the bitmap in obj. Failures arrive as 505, 520 or the notice's own code, each with requestId as
 * arg1 and no obj. cancel2 marks the request canceled, drops the resize request and cancels the
 * image task.
 */
package com.huawei.dbank.mediaq.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.service.connection.BitmapCallback;
import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.base.service.connection.ImageDownloadTask;
import com.huawei.dbank.mediaq.config.AppConfig;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class RestRequest extends BaseRequest implements BitmapCallback {


	ResizeImageRequest restTask;
    public boolean canceled;
    /**
     * Kept so cancel2 can cancel it; it stays null until createTask runs.
     */
    ImageDownloadTask connectTask;

	public RestRequest(Handler mHandler, String mServerUrl) {
		super(mHandler, mServerUrl);
	}

	public final void cancel2() {
		canceled = true;
		restTask = null;
		// Guarded because cancel2 may run before createTask, or more than once.
		if (connectTask != null) {
			connectTask.cancel();
			connectTask = null;
		}
	}

	public final void start(int reqWidth, int reqHeight, String imageUrl) {
		this.restTask = new ResizeImageRequest(this, "https://api.storage.example/rest.php");
		this.restTask.setHandler(this.handler);
		this.restTask.setImageUrl(imageUrl);
		this.restTask.setWidth(reqWidth);
		this.restTask.setHeight(reqHeight);
		this.restTask.execute();
	}

	@Override
	public final void onNotice(int eventCode, String description) {
		if (this.handler != null) {
			Message msg = handler.obtainMessage(eventCode, this.requestId, 0,
					null);
			this.handler.sendMessage(msg);
		}
	}

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		// A null bitmap or a missing handler sends nothing, so a failed fetch produces no 1021.
		if ((bitmap == null) || (this.handler == null)) {
			return;
		}
		Message msg = this.handler.obtainMessage(1021,
				this.requestId, 0, bitmap);
		this.handler.sendMessage(msg);
	}

	@Override
	protected final ConnectionTask createTask() {
		this.connectTask = new ImageDownloadTask(this, this.url);
		// Priority 9, the highest value among the tasks in this package.
		this.connectTask.setPriority(9);
		return this.connectTask;
	}

	@Override
	public final void onWarning(int eventCode, String description) {
		if (this.handler != null) {
			Message msg = handler
					.obtainMessage(520, this.requestId, 0,
							null);
			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected final void buildParams() {
		this.params = new ArrayList();
		// The same unsigned parameters as DownloadFileRequest: the session token and the Android
		// version.
		this.params.add(new BasicNameValuePair("token", AppConfig.session));
		this.params.add(new BasicNameValuePair("cname",
				AppConfig.androidVersion));
	}

	@Override
	public final void onError(int eventCode, String description) {
		if (this.handler != null) {
			Message msg = this.handler.obtainMessage(505,
					this.requestId, 0, null);
			this.handler.sendMessage(msg);
		}
	}
}
