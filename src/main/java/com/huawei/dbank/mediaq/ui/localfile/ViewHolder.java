/*
 * Caches one list row's icon, name and time views, and FileListAdapter stores it as the row tag.
 * The byte argument is ignored.
 */
package com.huawei.dbank.mediaq.ui.localfile;

import android.widget.TextView;

import com.huawei.dbank.mediaq.util.PhotoView;

final class ViewHolder {
	PhotoView icon;
	TextView nameText;
	TextView modifyTimeText;
	final FileListAdapter adapter;

	private ViewHolder(FileListAdapter paramFileListAdapter) {
		this.adapter = paramFileListAdapter;
	}

	ViewHolder(FileListAdapter paramFileListAdapter, byte paramByte) {
		this(paramFileListAdapter);
	}
}
