/*
 * Click handler for the netdisk file picker's buttons, dispatched by view id. Cancel and confirm
 * both finish the activity with RESULT_OK and a result bundle, while select-all toggles the
 * current adapter's selection.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.dbank.mediaq.R;

/**
 * 处理按下事件的Listener
 */
final class NetdiskSelectFilesClickListener implements View.OnClickListener {

	final NetdiskSelectFilesActivity activity;

	NetdiskSelectFilesClickListener(NetdiskSelectFilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.select_cancel_btn:
			intent = new Intent();
			bundle = new Bundle();
			// Cancel is told apart from confirm only by its extras: an empty selected string and
			// no isLocal flag.
			bundle.putString("selected", "");
			bundle.putString("curPath", activity.rootPath);
			intent.putExtras(bundle);

			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		case R.id.selectall_btn:
			if (activity.getCurrentAdapter().isAllSelected()) {
				activity.getCurrentAdapter().clearSelection();
			} else {
				activity.getCurrentAdapter().selectAllSelectable();
			}
			// The list is redrawn before the button is updated, so the button label follows the
			// new selection state.
			activity.getCurrentAdapter().notifyDataSetChanged();

			activity.updateSelectAllButton();
			break;
		case R.id.select_fiels_ok_text:
			// 确定
			intent = new Intent();
			String selectedD = activity.getCurrentAdapter().getSelectedPaths();
			bundle = new Bundle();
			bundle.putString("selected", selectedD);
			bundle.putString("curPath", activity.rootPath);
			// Confirm reports the chosen paths as netdisk paths, so isLocal is false here.
			bundle.putBoolean("isLocal", false);
			intent.putExtras(bundle);

			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		default:
			break;
		}
	}

}
