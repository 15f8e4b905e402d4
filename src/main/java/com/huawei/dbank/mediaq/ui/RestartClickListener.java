package com.huawei.dbank.mediaq.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.config.AppConfig;

final class RestartClickListener implements DialogInterface.OnClickListener {
	final ClientErrorHandler handler;

	RestartClickListener(ClientErrorHandler clienterrorhandler) {
		handler = clienterrorhandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ClientErrorHandler clienterrorhandler = handler;
		AppConfig.currentActivity.finish();
		// The splash is scheduled before the process goes, so the app starts again.
		Context context = AppConfig.currentActivity;
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC,
				System.currentTimeMillis() + 500, PendingIntent.getActivity(context, 0,
						new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
