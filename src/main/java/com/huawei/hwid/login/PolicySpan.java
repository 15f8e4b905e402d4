/*
 * Clickable span laid over the terms and policy words of the quick register policy text. A click
 * opens PrivacyPolicyActivity with the stored type passed as a string extra. Drawing keeps the
 * base link styling but recolours the text with the CS_blue colour resource.
 */
package com.huawei.hwid.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.ui.common.login.PrivacyPolicyActivity;

public final class PolicySpan extends ClickableSpan
{
  final Activity activity;
  /**
   * initViews passes 0 for the terms span and 2 for the policy span; -1 is only the value before
   * the constructor assigns it.
   */
  private int privacyType = -1;

  public PolicySpan(Activity paramQuickRegisterActivity, int paramInt)
  {
    this.activity = paramQuickRegisterActivity;
    this.privacyType = paramInt;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, PrivacyPolicyActivity.class);
    localIntent.putExtra("privacyType", String.valueOf(this.privacyType));
    this.activity.startActivity(localIntent);
  }

  @Override
  public final void updateDrawState(TextPaint paramTextPaint)
  {
    super.updateDrawState(paramTextPaint);
    paramTextPaint.setColor(this.activity.getResources().getColor(ResourceHelper.getResourceId(this.activity, "color", "CS_blue")));
  }
}
