package com.huawei.hwid.ui.common.password;

import android.view.View;

/**
 * Forwards the target and position together with whether the first list entry is checked.
 */
final class ChoiceConfirmListener implements View.OnClickListener {

    final FindpwdTypeActivity activity;

    final String target;

    final int position;

    ChoiceConfirmListener(FindpwdTypeActivity activity, String target, int position) {
        this.activity = activity;
        this.target = target;
        this.position = position;
    }

    /**
     * Only position 0 gives true. Any other checked position gives false.
     */
    @Override
    public final void onClick(View arg0) {
        activity.onChoiceConfirmed(target, position, activity.choiceList.getCheckedItemPosition() == 0);
    }
}
