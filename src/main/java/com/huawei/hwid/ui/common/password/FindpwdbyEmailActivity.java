package com.huawei.hwid.ui.common.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Spinner;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request.impl.ResetPwdByEmailRequest;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.DialogUtils;

/**
 * Forgotten password by e-mail: choose one of the account's security addresses and have the
 * reset mail sent to it.
 */
public class FindpwdbyEmailActivity extends BaseActivity {

    String emailAddress;
    String[] emailArray;
    Spinner emailSpinner;
    DialogInterface.OnDismissListener dismissListener = new EmailDismissFinishListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailAddress = getIntent().getStringExtra("hwid");
        emailSpinner = FindpwdTypeActivity.openChooser(this, emailAddress, new EmailFindClickListener(this),
                new EmailListCallback(this, this));
    }

    /** Asks the server to send the reset mail to the chosen address (EmailVerifyCallback). */
    static void onFindClick(FindpwdbyEmailActivity activity) {
        int position = activity.emailSpinner.getSelectedItemPosition();
        if (activity.emailArray == null || position < 0 || position >= activity.emailArray.length) {
            return;
        }
        activity.showProgressDialog(null);
        RequestExecutor.execute(activity, new ResetPwdByEmailRequest(activity, activity.emailAddress,
                activity.emailArray[position]), activity.emailAddress,
                createRequestHandler(new EmailVerifyCallback(activity, activity)));
    }

    /** The reset mail went out: say so; closing the message ends the screen with RESULT_OK. */
    static void sendResetEmail(FindpwdbyEmailActivity activity) {
        AlertDialog dialog = DialogUtils.createDialogBuilder(activity,
                ResourceHelper.getResourceId(activity, "string", "CS_prompt_dialog_title"),
                activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_email_sent_message"))).create();
        dialog.setOnDismissListener(new EmailDismissResultListener(activity));
        activity.addManagedDialog(dialog);
        dialog.show();
    }
}
