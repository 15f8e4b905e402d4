/*
 * Password field validator. An edited field left empty gets the too-short message through the base
 * class. Each text change marks the field invalid or clears its error. Losing focus also flags a
 * valid but short password.
 */
package com.huawei.hwid.ui.common.validation;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.app.StringUtil;

public class PasswordInputValidator extends InputValidator {
    Context context = null;

    public PasswordInputValidator(Context ctx, TextView tv) {
        super(tv);
        context = ctx;
    }

    @Override
    public final String getErrorMessage() {
        return context.getString(ResourceHelper.getResourceId(context, "string",
                "CS_password_too_short"));
    }

    @Override
    public final void handleFocusChange(View v, boolean hasFocus) {
        // Reached on blur only when the base rule did not apply, that is, the field is non-empty
        // or was never edited. Example: "abc" that passes isValidPassword gets the too-short
        // error, because its length is between 1 and 5.
        super.handleFocusChange(v, hasFocus);
            if (!hasFocus && textView != null) {
                if (!StringUtil.isValidPassword(new String[]{textView.getText()
                        .toString()})) {
                    textView.setError(context.getString(ResourceHelper.getResourceId(context, "string",
                            "CS_password_input_invalid")));
                } else {
                    if (textView.length() < 6 && textView.length() > 0) {
                        textView.setError(context.getString(ResourceHelper.getResourceId(context, "string",
                                "CS_password_too_short")));
                    }
                }
            }
        }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, so a short but valid password has its error cleared until the field
        // loses focus.
        super.afterTextChanged(s);
            if (null != textView) {
                if (!StringUtil.isValidPassword(new String[]{textView.getText()
                        .toString()})) {
                    textView.setError(context.getString(ResourceHelper.getResourceId(context, "string",
                            "CS_password_input_invalid")));
                } else {
                    textView.setError(null);
                }
            }
        }
}
