/*
 * Base field validator that registers itself as the view's text watcher and focus listener. It
 * counts text changes. When the field loses focus after being edited and is empty, it shows
 * getErrorMessage; every other focus change goes to the handleFocusChange hook.
 */
package com.huawei.hwid.ui.common.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public class InputValidator implements TextWatcher,
        View.OnFocusChangeListener {

    /**
     * Incremented on each onTextChanged call; starts at 0, so a field never touched shows no error
     * when it loses focus.
     */
    int editCount = 0;
    TextView textView = null;

    public InputValidator(TextView tv) {
        textView = tv;
        textView.addTextChangedListener(this);
        // This replaces any focus listener that was set on the view before.
        textView.setOnFocusChangeListener(this);
    }

    /**
     * Null by default, and setError(null) clears the error, so the base class shows no message.
     */
    public String getErrorMessage() {
        return null;
    }

    public void handleFocusChange(View view, boolean gainFocus) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && editCount > 0 && textView.length() == 0) {
            textView.setError(getErrorMessage());
        } else {
            handleFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        editCount += 1;
    }

}
