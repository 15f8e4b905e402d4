/*
 * Message handler for the file picker that passes every message to MainMessageHandler, which is
 * built on the main list activity. It adds no handling of its own, and the picker activity is only
 * stored.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.os.Message;

import com.huawei.dbank.mediaq.ui.directorylist.DBankListMainActivity;
import com.huawei.dbank.mediaq.ui.directorylist.MainMessageHandler;

/**
 * 处理消息的Handler类
 */
final class NetdiskSelectFilesHandler extends MainMessageHandler {

	final NetdiskSelectFilesActivity activity;

	NetdiskSelectFilesHandler(NetdiskSelectFilesActivity activity, DBankListMainActivity mainActivity) {
		super(mainActivity);

		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

}
