/*
 * Handles the result of the security e-mail query for the e-mail recovery screen. On success it
 * turns the returned entries into the activity's emailArray and binds them to the e-mail spinner.
 * On failure it may show a no-network dialog whose dismissal goes through the activity's
 * dismissListener. The base callback runs first on success and last on failure.
 */
package com.huawei.hwid.ui.common.password;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.datatype.EmailInfo;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Populates the email spinner from the returned security e-mails.
 * If there are none and the entered account is an e-mail address,
 * that address is used instead.
 */
final class EmailListCallback extends BaseRequestCallback {

    final FindpwdbyEmailActivity activity;

    public EmailListCallback(FindpwdbyEmailActivity activity, Context ctx) {
        super(activity, ctx);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        List<EmailInfo> securityEmail = bundle.getParcelableArrayList("securityEmail");
        List<String> emailList = new ArrayList<String>();
        int len = securityEmail.size();
        // Each entry is logged masked, and only its address is kept for display.
        for (int i = 0; i < len; i++) {
            LogUtil.debug("FindpwdbyEmailActivity", LogSanitizer.maskEvenChars(securityEmail.get(i).toString()));
            emailList.add(securityEmail.get(i).getEmailAddress());
        }
        // With no security e-mails, the entered account is offered only when its account type is
        // "1". Otherwise the method returns and the spinner keeps its previous adapter.
        if (emailList.isEmpty()) {
            if (!"1".equals(AccountHashUtil.getAccountType(activity.emailAddress))) {
                return;
            }
            emailList.add(activity.emailAddress);
        }
        // emailArray backs the spinner adapter, so its order matches the spinner positions.
        activity.emailArray = emailList.toArray(new String[] {});
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
            ResourceHelper.getResourceId(activity, "layout", "cs_spinner_item"), ResourceHelper.getResourceId(
            activity, "id", "id_txt"), activity.emailArray);
        activity.emailSpinner.setAdapter(adapter);
    }

    @Override
    public final void onFail(Bundle bundle) {
        // The dialog is shown only when the bundle's isRequestSuccess flag is true; the base
        // failure handling runs in both cases.
        if (bundle.getBoolean("isRequestSuccess")) {
            AlertDialog showNoNetworkDialog = DialogUtils
                .buildAlertDialog(activity, ResourceHelper.getResourceId(activity, "string",
                        "CS_no_network_content"),
                    ResourceHelper.getResourceId(activity, "string",
                        "CS_no_network_title"))
                .create();
            activity.addManagedDialog(showNoNetworkDialog);
            showNoNetworkDialog.setOnDismissListener(activity.dismissListener);
            showNoNetworkDialog.show();
        }
        super.onFail(bundle);
    }
}
