/*
 * After the first global layout, copies the header content's measured height into refreshThreshold
 * and unregisters itself, so the height is read only once.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.view.ViewTreeObserver;

final class HeaderHeightListener implements

        ViewTreeObserver.OnGlobalLayoutListener {
    final PullRefreshListView view;

    HeaderHeightListener(PullRefreshListView view) {
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        this.view.refreshThreshold = this.view.headerContent.getHeight();
        this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
