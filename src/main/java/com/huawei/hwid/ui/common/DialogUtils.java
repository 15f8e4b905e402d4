package com.huawei.hwid.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.hwid.core.app.AccountHashUtil;

public final class DialogUtils {

    private DialogUtils() {
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /** Shows or hides the password text, keeping the cursor at the end. */
    public static void setPasswordVisible(EditText edit, boolean visible) {
        edit.setInputType(InputType.TYPE_CLASS_TEXT | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        edit.setSelection(edit.getText().length());
    }

    public static AlertDialog.Builder buildAlertDialog(Context context, int messageRes, int titleRes) {
        return new AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context, int titleRes, String message) {
        return new AlertDialog.Builder(context).setTitle(titleRes).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
    }

    /** The activity that only hosts a dialog shows nothing of its own behind it. */
    public static void setupActivityWindow(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /** The login result for another app: its package and the user id hashed for that package. */
    public static Bundle buildResultBundle(Bundle bundle, String callingPackage) {
        Bundle result = bundle == null ? new Bundle() : new Bundle(bundle);
        result.putString("packageName", callingPackage);
        String userId = result.getString("userId");
        if (userId != null) {
            result.putString("userIdHash", AccountHashUtil.hashToken(userId, callingPackage));
        }
        return result;
    }
}
