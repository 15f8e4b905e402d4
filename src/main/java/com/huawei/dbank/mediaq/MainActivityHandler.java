/*
 * Handles the reply to the client-creation request on the main thread. Codes 505, 520, 1001, 1002
 * and 1032, and any other code it does not list, show the server-error dialog. Code 1100 with the
 * text "true" sends a statistics request and then runs verifyLogin on a new thread. Any other 1100
 * reply resends itself as 505, which also ends in the error dialog.
 */
package com.huawei.dbank.mediaq;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.request.FileOptionRequest;

final class MainActivityHandler extends Handler {

	final MainActivity activity;

	MainActivityHandler(MainActivity paramMainActivity) {
		this.activity = paramMainActivity;
	}

	public final void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		int type = paramMessage.what;
		// The payload is cast to String, so a 1100 message must carry a non-null String or the
		// equals call throws.
		String strResult = (String)paramMessage.obj;
		switch (type) {
		default:
			this.activity.showDialog(2);
			Logger.log(this.activity.logTag2, "init client faile");
			break;
		case 505:
		case 520:
		case 1001:
		case 1002:
		case 1032:
			this.activity.showDialog(2);
			Logger.log(this.activity.logTag2, "init client faile");
			break;
		case 1100:
			if(strResult.equals("true")){
				FileOptionRequest localb = new FileOptionRequest("http://www.mediacloud.example/app/stat/stat.php");
				localb.setType(0);
				localb.setRequestId(1230);
				localb.execute();

				// Off the main thread, as from MainActivity.run: verifyLogin sleeps, and the
				// account app's answer it may wait for comes on the main thread.
				new Thread() {
					@Override
					public void run() {
						activity.verifyLogin();
					}
				}.start();
			} else {
				Logger.log(activity.logTag2, "CLIENT AUTH ERROR");
				Message msg = activity.handler.obtainMessage(505,
						this.activity.logTag2);
				activity.handler.sendMessage(msg);
			}
			break;
		}
	}
}
