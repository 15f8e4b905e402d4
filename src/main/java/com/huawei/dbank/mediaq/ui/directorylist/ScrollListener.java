/*
 * Marker interface that gives AbsListView.OnScrollListener a local name and adds no methods.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.widget.AbsListView;

public interface ScrollListener extends AbsListView.OnScrollListener {
}
