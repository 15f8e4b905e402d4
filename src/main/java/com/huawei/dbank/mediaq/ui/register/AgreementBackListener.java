/*
 * Back-button handler for AgreementActivity that sets RESULT_OK and finishes it.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.app.Activity;
import android.view.View;

final class AgreementBackListener
 implements View.OnClickListener {
	final AgreementActivity activity;

	AgreementBackListener(AgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
