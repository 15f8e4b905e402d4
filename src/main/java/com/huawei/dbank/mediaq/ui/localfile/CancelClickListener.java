/*
 * Click handler that closes the directory selector by finishing its activity; no result is set
 * here.
 */
package com.huawei.dbank.mediaq.ui.localfile;

import android.view.View;

final class CancelClickListener
implements View.OnClickListener
{
  final LocalDirSelectorActivity activity;

  CancelClickListener(LocalDirSelectorActivity paramLocalDirSelectorActivity)
  {
    this.activity = paramLocalDirSelectorActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
