/*
 * Acts when the fourth digit field of LocalPassWordInitActivity gets text: it joins the four
 * fields into one code and picks a step by matching the title text against four string resources.
 * Setting a code takes two passes, the first keeping the entry in inputPassword and the second
 * comparing against it. Checking the old code and closing compare the entry against the code
 * stored in the MyPrefsFile preferences, under a key suffixed with AppConfig.accountName. Each
 * matched branch ends by scheduling a numbered message on the activity.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

final class PasswordSubmitWatcher implements TextWatcher {
    PasswordSubmitWatcher(LocalPassWordInitActivity localpasswordinitactivity)
    {
        activity = localpasswordinitactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Only a non-empty fourth field triggers the check, so the joined code is never empty.
        if(!activity.fourthNumInput.getText().toString().equals(""))
        {
            // Concatenates the four fields in order, so entries 1, 2, 3 and 4 give the code
            // "1234".
            String s = (new StringBuilder(String.valueOf(activity.firstNumInput.getText().toString())))
                    .append(activity.secondNumInput.getText().toString()).append(activity.thirdNumInput.getText().toString())
                    .append(activity.fourthNumInput.getText().toString()).toString();
            Log.v("LocalPassword", "local password entered");
            activity.fourthNumInput.setFocusableInTouchMode(false);
            // First pass of setting a code: remember the entry and schedule message 0, with
            // nothing saved yet.
            if(activity.titleView.getText().equals(activity.getResources().getString(R.string.local_password_init_first)))
            {
                activity.inputPassword = s;
                activity.scheduleMessage(0);
            } else
            if(activity.titleView.getText().equals(activity.getResources().getString(R.string.local_password_init_second)))
            {
                activity.savedPassword = s;
                // Second pass: the repeat must equal the first entry exactly before anything is
                // written; on a mismatch only a toast and message 2 follow.
                if(activity.savedPassword.equals(activity.inputPassword))
                {
                    // Mode 0 is MODE_PRIVATE; keys append the account name, so for account user1
                    // the code is stored under local_passworduser1 and the flag under
                    // setting_local_password_statususer1.
                    android.content.SharedPreferences.Editor editor = AppConfig.currentActivity.getSharedPreferences("MyPrefsFile", 0).edit();
                    editor.putBoolean((new StringBuilder("setting_local_password_status")).append(AppConfig.accountName).toString(), true);
                    editor.putString((new StringBuilder("local_password")).append(AppConfig.accountName).toString(), activity.savedPassword);
                    // commit writes synchronously, so the values are stored before the toast and
                    // message 1.
                    editor.commit();
                    // An enterType matching neither constant shows no toast but still schedules
                    // message 1.
                    if(activity.enterType == LocalPassWordInitActivity.TYPE_INIT)
                        DialogHelper.showToast(activity, R.string.local_password_init_success_hint, 0);
                    if(activity.enterType == LocalPassWordInitActivity.TYPE_CHANGE)
                        DialogHelper.showToast(activity, R.string.local_password_change_success_hint, 0);
                    activity.scheduleMessage(1);
                } else
                {
                    DialogHelper.showToast(activity, R.string.local_password_init_not_same_hint, 0);
                    activity.scheduleMessage(2);
                }
            } else
            if(activity.titleView.getText().equals(activity.getResources().getString(R.string.local_password_change_old)))
            {
                // With nothing stored, the lookup yields its empty default, which cannot match the
                // non-empty entry.
                if(AppConfig.currentActivity.getSharedPreferences("MyPrefsFile", 0).getString((new StringBuilder("local_password"))
                    .append(AppConfig.accountName).toString(), "").equals(s))
                {
                    activity.scheduleMessage(3);
                } else
                {
                    DialogHelper.showToast(activity, R.string.local_password_change_old_error_hint, 0);
                    activity.scheduleMessage(7);
                }
            } else
            if(activity.titleView.getText().equals(activity.getResources().getString(R.string.local_password_close)))
            {
                // Closing clears only the status flag after a match; the stored code itself stays
                // in preferences.
                SharedPreferences sharedpreferences = AppConfig.currentActivity.getSharedPreferences("MyPrefsFile", 0);
                if(sharedpreferences.getString((new StringBuilder("local_password"))
                    .append(AppConfig.accountName).toString(), "").equals(s))
                {
                    android.content.SharedPreferences.Editor editor1 = sharedpreferences.edit();
                    editor1.putBoolean((new StringBuilder("setting_local_password_status"))
                        .append(AppConfig.accountName).toString(), false);
                    editor1.commit();
                    DialogHelper.showToast(activity, R.string.local_password_close_success_hint, 0);
                    activity.scheduleMessage(8);
                } else
                {
                    DialogHelper.showToast(activity, R.string.local_password_close_faild_hint, 0);
                    activity.scheduleMessage(9);
                }
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {

    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final LocalPassWordInitActivity activity;
}
