/*
 * Base activity for the account screens. It keeps one reusable progress dialog, whose
 * cancelability is applied each time it is shown. It also keeps a list of dialogs that onDestroy
 * dismisses, and a flag that gates the title and icon setup. The current account is a static
 * field: one screen sets it through setHwAccount, and every screen reads it through the static
 * getters.
 */
package com.huawei.hwid.ui.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.CallbackHandler;
import com.huawei.hwid.core.model.request.BaseCloudRequest;

import java.util.ArrayList;

/**
 * Base of the account screens: progress dialog, dialogs closed with the activity, title bar and
 * the account the settings screens work on.
 */
public class BaseActivity extends Activity {

    /**
     * Being static, it outlives the activity that set it and is seen by all screens until it is
     * replaced.
     */
    private static HwAccount currentAccount;

    private final ArrayList<Dialog> managedDialogs = new ArrayList<Dialog>();
    private ProgressDialog progressDialog;
    /**
     * Read on each showProgressDialog call, so a change affects the next show, not a dialog that
     * is already visible.
     */
    private boolean progressCancelable = true;
    private boolean headerEnabled = true;

    /** Wraps a request callback into the handler the request executor answers on. */
    public static Handler createRequestHandler(CallbackHandler callback) {
        return BaseCloudRequest.wrapCallback(callback);
    }

    public static String getCurrentAccountName() {
        // Returns null when no account has been set or the account was set to null.
        return currentAccount == null ? null : currentAccount.getAccountName();
    }

    public static String getCurrentUserId() {
        return currentAccount == null ? null : currentAccount.getUserId();
    }

    public void setHwAccount(HwAccount account) {
        currentAccount = account;
    }

    public void showProgressDialog(String message) {
        // The dialog is created once and reused. Cancelability and message are therefore applied
        // again on every call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(progressCancelable);
        progressDialog.setMessage(message);
        // For a finishing activity the dialog is updated but not shown, because that activity's
        // window may already be gone.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog exists or it is hidden, so repeated calls are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setDialogCancelable(boolean cancelable) {
        progressCancelable = cancelable;
    }

    /** Keeps the dialog so that it is dismissed when the activity goes away. */
    public void addManagedDialog(Dialog dialog) {
        managedDialogs.add(dialog);
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
    }

    public void initActionBar(int titleRes, int iconRes) {
        // When the header is disabled, neither the title nor the icon is changed.
        if (!headerEnabled) {
            return;
        }
        setTitle(titleRes);
        ActionBar actionBar = getActionBar();
        // getActionBar returns null under themes that have no action bar.
        if (actionBar != null) {
            actionBar.setIcon(iconRes);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy, so none is left showing once the activity
        // is destroyed.
        dismissProgressDialog();
        for (Dialog dialog : managedDialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Clearing the list drops the references, so no dialog is still held after destruction.
        managedDialogs.clear();
        super.onDestroy();
    }
}
