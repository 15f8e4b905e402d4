/*
 * Base Handler for DownloadHandler; its handleMessage only calls Handler's and handles no codes.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		}
	}
}
