/*
 * Holds one directory row's child views, looked up once in DirectoryListAdapter.getView and stored
 * as the row's tag, together with the row's item path and the adapter that created it.
 */
package com.huawei.dbank.mediaq.ui.directorylist.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.mediaq.util.PhotoView;

final class DirectoryViewHolder
{
    RelativeLayout middleLayout;

    PhotoView thumbnail;

    TextView nameText;

    TextView countText;

    TextView descText;

    ImageView statusImage;

    ProgressBar progressBar;

    String path;

    final DirectoryListAdapter owner;

    DirectoryViewHolder(DirectoryListAdapter adapter)
    {
        owner = adapter;
    }
}
