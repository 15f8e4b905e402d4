/*
 * Click handler for the go-back row. It moves the selector up one directory and ignores clicks
 * while already at the root.
 */
package com.huawei.dbank.mediaq.ui.localfile;

import android.view.View;

final class GoBackClickListener
implements View.OnClickListener
{
  final LocalDirSelectorActivity activity;

  GoBackClickListener(LocalDirSelectorActivity paramLocalDirSelectorActivity)
  {
    this.activity = paramLocalDirSelectorActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (!this.activity.isAtRoot())
      this.activity.goToParentDir();
  }
}
