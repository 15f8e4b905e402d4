/*
 * Handles the result of the AccountManager add-account flow started by RequestUserInfoActivity.
 * After the user signs in again, it reads the account name from the result, then looks up the
 * cached "cloud" token and "userId" for that account. If all three values are present, it puts
 * them into an HwAccount on the activity and calls PIMSettingsIntentFactory.submitCredentials with
 * channel "1010". In every other case it finishes the activity.
 */
package com.huawei.hwid.ui.common.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.datatype.HwAccount;

import java.io.IOException;

final class AuthTokenCallback implements AccountManagerCallback<Bundle> {
	final RequestUserInfoActivity activity;

	private AuthTokenCallback(RequestUserInfoActivity requestuserinfoactivity) {
		activity = requestuserinfoactivity;
	}

	AuthTokenCallback(RequestUserInfoActivity requestuserinfoactivity, byte byte0) {
		this(requestuserinfoactivity);
	}

	@Override
	public final void run(AccountManagerFuture<Bundle> accountmanagerfuture) {
		// The bundle stays null if any of the three exceptions is caught, so the null check below
		// sends every failed result to finish().
		Bundle bundle = null;
		
		try {
			bundle = (Bundle) accountmanagerfuture.getResult();
		} catch (OperationCanceledException operationcanceledexception2) {
			LogUtil.e("RequestUserInfoActivity", (new StringBuilder().append(
					"OperationCanceledException / ").append(
					((OperationCanceledException) (operationcanceledexception2))
							.toString()).toString()),
					operationcanceledexception2);
		} catch (AuthenticatorException authenticatorexception2) {
			LogUtil.e("RequestUserInfoActivity", (new StringBuilder().append(
					"AuthenticatorException / ").append(
					((AuthenticatorException) (authenticatorexception2))
							.toString()).toString()),
					authenticatorexception2);
		} catch (IOException ioexception) {
            LogUtil.e("RequestUserInfoActivity", ("IOException / " + ioexception.toString()), ioexception);
		}
		if (bundle != null) {
			// The account name from the result is used for both lookups, with the account type
			// "com.huawei.hwid".
			String s3= bundle.getString("authAccount");
			AccountManager accountmanager1 = AccountManager.get(activity);
			String s2 = accountmanager1.peekAuthToken(new Account(s3,
					"com.huawei.hwid"), "cloud");
			String s1 = accountmanager1.getUserData(new Account(
					s3, "com.huawei.hwid"), "userId");
			// The userId and account name go through LogSanitizer.maskString before they are
			// logged.
			LogUtil.info("RequestUserInfoActivity",
					(new StringBuilder().append(
							"AuthTokenCallBack userId:").append(
							LogSanitizer.maskString(s1)).append(
							", name:").append(
							LogSanitizer.maskString(s3)).toString()));
			// All three values must be non-empty. For example, a token with an empty userId falls
			// through to finish().
			if (!TextUtils.isEmpty(s3) && !TextUtils.isEmpty(s2) && !TextUtils.isEmpty(s1)) {
				HwAccount hwaccount = new HwAccount();
				// The name comes from activity.account, not from the result's account name s3.
				hwaccount.setAccountName(activity.account.name);
				hwaccount.setAuthToken(s2);
				hwaccount.setUserId(s1);
				activity.setHwAccount(hwaccount);
				// Logged in again: go on to the personal info, which finishes the activity.
				new PIMSettingsIntentFactory(activity, activity).submitCredentials(s1, "1010");
				return;
			}
		}
		// Reached when the future failed, the bundle was null or any value was empty.
		activity.finish();
	}
}
