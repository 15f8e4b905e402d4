/*
 * Alert dialog that carries a success flag set by the caller. It can also force, by reflection,
 * the private mShowing field of the class two levels up its hierarchy. Back and search presses
 * first force that field to true, which also dismisses the dialog, and only then run the normal
 * handling.
 */
package com.huawei.hwid.ui.common.customctrl;

import android.app.AlertDialog;
import android.content.Context;

import com.huawei.hwid.core.report.LogUtil;

import java.lang.reflect.Field;

public final class CustomAlertDialog extends AlertDialog {

    private boolean succeeded = false;

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public final void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public final boolean isSucceeded() {
        return succeeded;
    }

    public final void setShowing(boolean showing) {
        try {
            // getClass() is always this final class, so the lookup starts at AlertDialog's
            // superclass. Any reflection failure is logged and ignored, and dismiss is then
            // skipped.
            Field mShowing = getClass().getSuperclass().getSuperclass()
                    .getDeclaredField("mShowing");
            mShowing.setAccessible(true);
            mShowing.set(this, Boolean.valueOf(showing));
            if (showing) {
                dismiss();
            }
        } catch (Exception e) {
            LogUtil.e("CustomAlertDialog", "Exception: " + e, e);
        }
    }

    @Override
    public final void onBackPressed() {
        setShowing(true);
        super.onBackPressed();
    }

    @Override
    public final boolean onSearchRequested() {
        setShowing(true);
        return super.onSearchRequested();
    }
}
