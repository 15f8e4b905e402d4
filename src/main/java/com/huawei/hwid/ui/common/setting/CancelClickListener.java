/*
 * Closes the PIMSettings screen by calling finish() without sending any save request.
 */
package com.huawei.hwid.ui.common.setting;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {
	final PIMSettings settings;
 CancelClickListener(PIMSettings s){
	 settings=s;
 }

	@Override
	public final void onClick(View view) {
		settings.finish();
	}
}
