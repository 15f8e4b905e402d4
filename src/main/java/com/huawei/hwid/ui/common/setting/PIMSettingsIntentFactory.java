/*
 * PimIntentHelper subclass used by RequestUserInfoActivity and AuthTokenCallback. Its createIntent
 * ignores the account and class name passed in and builds the intent for PIMSettings with the
 * activity's account.
 */
package com.huawei.hwid.ui.common.setting;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.pim.PimIntentHelper;

final class PIMSettingsIntentFactory extends PimIntentHelper {
	final RequestUserInfoActivity activity;

	PIMSettingsIntentFactory(RequestUserInfoActivity requestuserinfoactivity,
			BaseActivity baseactivity) {
		super(baseactivity);
		activity = requestuserinfoactivity;
	}

	@Override
	public final Intent createIntent(Bundle bundle, Account account, String s) {
		return super.createIntent(bundle, activity.account, PIMSettings.class
				.getName());
	}
}
