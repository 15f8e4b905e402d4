/*
 * Turns a download task's callbacks into Android Handler messages. createTask builds a
 * VerifyCodeImageRequest with this object as its status callback, and each callback becomes a
 * Message whose arg1 is this request's requestId. A decoded image arrives as the message object
 * under a fixed what code, while warnings and errors send fixed codes with a null object.
 */
package com.huawei.dbank.mediaq.image;

import android.graphics.Bitmap;
import android.os.Handler;

import com.huawei.dbank.base.service.connection.BitmapCallback;
import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.mediaq.request.BaseRequest;

final class ImageCallback extends BaseRequest implements BitmapCallback {

	public boolean started;
	
	VerifyCodeImageRequest request;
	
	public ImageCallback(Handler handler,String url) {
		super(handler,url);
	}

	@Override
	public final void onNotice(int errorCode, String errorMessage) {
		if (handler != null) {			
			handler.sendMessage(handler.obtainMessage(errorCode, requestId,0,null));
		}

	}

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		// A null bitmap sends no message, so the handler hears nothing when decoding fails.
		if (bitmap != null) {
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(
						1021, requestId, 0, bitmap));
			}
		}

	}

	@Override
	protected final ConnectionTask createTask() {
		request = new VerifyCodeImageRequest(this, url);
		request.setPriority(9);
		return request;
	}

	@Override
	protected final void buildParams() {
		
	}

	@Override
	public final void onWarning(int warningCode, String warningMessage) {
		if (handler != null) {
			
			handler.sendMessage(handler.obtainMessage(
					520, requestId, 0,null));
		}

	}

	@Override
	public final void onError(int errorCode, String errorMessage) {
		
		if (handler != null) {			
			handler.sendMessage(handler.obtainMessage(
					505, requestId,0,null));
		}
		
	}

}
