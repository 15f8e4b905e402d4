/*
 * Click handler for the agreement link on the register screen; it starts AgreementActivity without
 * asking for a result.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.content.Intent;
import android.view.View;

final class OpenAgreementListener
 implements View.OnClickListener {
	final RegisterActivity activity;

	OpenAgreementListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, AgreementActivity.class);
		activity.startActivity(intent);
	}
}
