/*
 * Caches one row's child views, looked up once when DownloadListAdapter.getView inflates the row
 * and stored as its tag, so recycled rows skip findViewById.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadItemHolder {
	final DownloadListAdapter adapter;
	ImageView icon;// 类型图标
	TextView name;// 文件名
	ImageView statusIcon;// 下载状态
	View statusLayout;
	View timeLayout;
	TextView statusText;// 文字状态
	TextView progressText;// 百分比
	ProgressBar progressBar;// 进度条
	TextView timeTitleText;
	TextView timeText;// 时间
	TextView sizeText;// 字节大小

	DownloadItemHolder(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}
}
