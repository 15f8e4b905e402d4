/*
 * Holds one list row's name text, info text and progress bar as public fields, together with the
 * owning activity.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class ItemViewHolder {
    final DirectoryListActivity activity;
    public TextView infoView;
    public TextView nameView;
    public ProgressBar progressBar;

    public ItemViewHolder(DirectoryListActivity activity) {
        this.activity = activity;
    }
}
