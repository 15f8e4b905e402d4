/*
 * Click handler that ends the directory selector and returns the directory currently shown to the
 * caller.
 */
package com.huawei.dbank.mediaq.ui.localfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ConfirmClickListener
implements View.OnClickListener
{
  final LocalDirSelectorActivity activity;

  ConfirmClickListener(LocalDirSelectorActivity paramLocalDirSelectorActivity)
  {
    this.activity = paramLocalDirSelectorActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    // A non-empty currentDir goes back under the "target_dir" key with RESULT_OK (-1). A null or
    // empty one yields RESULT_CANCELED (0) with an empty Intent.
    if ((this.activity.currentDir != null) && (!this.activity.currentDir.equals("")))
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("target_dir", this.activity.currentDir);
      localIntent.putExtras(localBundle);
      this.activity.setResult(-1, localIntent);
    }
    else
    {
      this.activity.setResult(0, localIntent);
    }
    // Finishes in both cases, so the caller always gets one of the two results.
    this.activity.finish();
  }
}
