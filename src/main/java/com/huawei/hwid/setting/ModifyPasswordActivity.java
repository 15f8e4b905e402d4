/*
 * Screen for changing the account password, with three password fields, a show-password checkbox
 * and a modify button. The helper listeners hold this activity and read and write its
 * package-private fields directly. The three watchers control whether the button is enabled,
 * SubmitClickListener sends the request, and ChangePasswordCallback shows a result dialog whose
 * dismissal finishes the activity.
 */
package com.huawei.hwid.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.ui.common.BaseActivity;

public class ModifyPasswordActivity extends BaseActivity
{
  /**
   * Account whose password is changed, taken from the intent or else from the current account.
   */
  String accountName;
  /**
   * Success dialog; onPause dismisses it and sets this back to null.
   */
  AlertDialog passwordDialog;
  EditText newPwdEdit;
  EditText oldPwdEdit;
  EditText confirmPwdEdit;
  String oldPassword;
  /**
   * Raw new password captured on submit; the success callback encrypts it again for the stored
   * account.
   */
  String newPassword;
  Button modifyButton;
  private CheckBox displayPwdCheckBox;
  DialogInterface.OnDismissListener dismissListener=new ActivityDismissListener(this);

  private CompoundButton.OnCheckedChangeListener checkedListener=new CheckedChangeListener(this);

  private View.OnClickListener clickListener=new SubmitClickListener(this);

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initActionBar(ResourceHelper.getResourceId(this,"string","CS_modify_pwd_title"),ResourceHelper.getResourceId(this,"drawable","cs_actionbar_icon"));
    setContentView(ResourceHelper.getResourceId(this,"layout","cs_modify_password_activity"));
    this.oldPwdEdit=((EditText)findViewById(ResourceHelper.getResourceId(this,"id","old_pwd_edit")));
    this.newPwdEdit=((EditText)findViewById(ResourceHelper.getResourceId(this,"id","new_pwd_edit")));
    this.confirmPwdEdit=((EditText)findViewById(ResourceHelper.getResourceId(this,"id","confirm_pwd_edit")));
    this.modifyButton=((Button)findViewById(ResourceHelper.getResourceId(this,"id","btn_modify")));
    this.displayPwdCheckBox=((CheckBox)findViewById(ResourceHelper.getResourceId(this,"id","display_pwd")));
    // The button starts disabled and stays that way until a watcher finds the form valid.
    this.modifyButton.setEnabled(false);
    this.modifyButton.setOnClickListener(this.clickListener);
    this.displayPwdCheckBox.setOnCheckedChangeListener(this.checkedListener);
    // The watchers are not kept in fields; each is built with its own edit field as the TextView.
    new OldPwdWatcher(this,this,this.oldPwdEdit);
    new NewPwdWatcher(this,this,this.newPwdEdit);
    new ConfirmPwdWatcher(this,this,this.confirmPwdEdit);
    // 129 = text class with password variation
    this.oldPwdEdit.setInputType(129);
    this.newPwdEdit.setInputType(129);
    this.confirmPwdEdit.setInputType(129);

    if (getIntent() != null) {
      // The extra defaults to true, so accountName is read from the intent only when isFromApk is
      // explicitly false.
      boolean bool = getIntent().getBooleanExtra("isFromApk",true);
      if (!(bool)) {
          this.accountName = getIntent().getStringExtra("accountName");
        }
    }
    // A missing or empty name from the intent falls back to the current account.
    if (TextUtils.isEmpty(this.accountName))
    {
      this.accountName = getCurrentAccountName();
    }
  }

    protected void onPause()
    {
        super.onPause();
        if (this.passwordDialog != null)
        {
            this.passwordDialog.dismiss();
            this.passwordDialog = null;
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Sets the checkbox label from resources again after the saved state is restored.
        this.displayPwdCheckBox.setText(ResourceHelper.getResourceId(this,"string","CS_display_password"));
    }
}
