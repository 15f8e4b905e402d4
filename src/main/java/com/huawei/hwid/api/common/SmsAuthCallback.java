/*
 * Handles the outcome of an SMS authentication request for a QuickBackgroundLogin. On success it
 * clears cached activity state, builds the login bundle from the owner's login info and sends it
 * as the result. On failure it sends the SMS first if none went out, polls again while the server
 * returns code 70002039, or otherwise reports a network error.
 */
package com.huawei.hwid.api.common;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.app.ActivityHelper;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.helper.handler.CallbackHandler;

final class SmsAuthCallback extends CallbackHandler {
		final QuickBackgroundLogin owner;
		SmsAuthCallback(QuickBackgroundLogin quickBackgroundLogin, Context context) {
			super(context);
			owner = quickBackgroundLogin;
		}

		@Override
		public final void onSuccess(Bundle bundle) {
			ActivityHelper.clearCache(owner.context);
			Bundle bundle2 = owner.quickLoginHelper.buildLoginBundle(owner.loginInfo, false);
			QuickBackgroundLogin.sendResult(owner, bundle2);
		}

		@Override
		public final void onFailure(Bundle bundle) {
			ErrorStatus errorStatus = (ErrorStatus)bundle.getParcelable("requestError");
			// If no SMS was sent yet, a failure means the flow must first prepare and send one.
			if(!owner.smsSent) {
				owner.prepareSendSms();
			}
			else if(errorStatus.getErrorCode() == 70002039) {
				// Polls at most five times; each retry posts message 23, which SmsHandler turns
				// into a new auth request, after 3 seconds. For example, a count of 4 becomes 5
				// and retries, while at 5 the count is reset and message 25 makes SmsHandler
				// report error 10.
				if(owner.retryCount < 5) {
					owner.retryCount++;
					LogUtil.debug("QuickBackgroundLogin", (new StringBuilder()).append("retry userSmsAuth :").append(owner.retryCount).toString());
					owner.initHandler.sendEmptyMessageDelayed(23, 3000L);
				}
				else {
					LogUtil.debug("QuickBackgroundLogin", "stop to continue check sms arrived, maximum times is 5");
					QuickBackgroundLogin.resetRetryCount(owner);
					owner.initHandler.sendEmptyMessage(25);
				}
			}
			else {
				// Any other error ends the flow with code 5 and a localized no-network message.
				ActivityHelper.clearCache(owner.context);
				int error = ResourceHelper.getResourceId(owner.context, "string", "CS_no_network_content");
				owner.notifyError(5, owner.context.getString(error));
			}
		}
	}
