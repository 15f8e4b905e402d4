/*
 * Starts the save flow by calling PIMSettings.checkAndSave() when Done is clicked.
 */
package com.huawei.hwid.ui.common.setting;

import android.view.View;

final class DoneClickListener implements android.view.View.OnClickListener {
	final PIMSettings settings;

 DoneClickListener(PIMSettings s){
	 settings=s;
 }
	@Override
	public final void onClick(View view) {
			settings.checkAndSave();
	}
}
