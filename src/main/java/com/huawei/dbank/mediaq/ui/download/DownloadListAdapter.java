/*
 * Backs the download manager list: setTasks supplies the DownloadItem list, getView renders each
 * row according to itemStatus, and onItemClick stores the tapped item in activity.selectedItem and
 * opens a status-specific dialog through activity.showDialog. The static helpers build the
 * cancel-confirmation and file-detail dialogs, whose buttons are the small listener classes of
 * this package. setTasks must run before getCount or getItem, which use tasks without a null
 * check.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.util.ArrayList;

// 适配器    【下载管理】列表适配器
// 处理下载列表项点击事件
public final class DownloadListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * True when assertions are disabled for DownloadManagerActivity's class; it decides whether
	 * onItemClick throws on a null item.
	 */
	private static final boolean assertionsDisabled = !DownloadManagerActivity.class
			.desiredAssertionStatus();
	final DownloadManagerActivity activity;
	/**
	 * Overwritten by every getView call, so it holds the most recently bound row's item, not a
	 * selected one.
	 */
	private DownloadItem currentTask;// 视图Item单元绑定数据

	private Context context;// 上下文
	private LayoutInflater inflater;
	private ArrayList tasks; // 下载任务列表
	/**
	 * Likewise reassigned per getView call to the holder of the row being bound.
	 */
	private DownloadItemHolder holder;

	/**
	 * 
	 * 【下载管理】列表适配器
	 * 
	 * @param context
	 *            上下文
	 */
	public DownloadListAdapter(DownloadManagerActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// 加载图标
		if (MediaUtil.iconFolder == null) {
			MediaUtil.loadIcons();
		}
	}

	// 百分比：分子，分母
	private static long percentOf(long numerator, long denominator) {
		// Integer percent, truncated: 512 of 2048 gives 25, 2047 of 2048 gives 99. A zero
		// denominator yields 100, so a zero-size item reads as complete.
		if (denominator != 0)
			return 100 * numerator / denominator;
		else
			return 100;
	}

	// 取消下载确认对话框
	static void showCancelDialog(DownloadListAdapter adapter, DownloadItem item) {
		// Cancel only dismisses; OK deletes the task through CancelDownloadListener and reloads
		// the list.
		new AlertDialogBuilder(adapter.activity).setTitle(R.string.cancel_download)
				.setMessage(R.string.download_comfirm_cancel_one)
				.setNegativeButton(R.string.dialog_cancel,
						new AdapterDismissListener(adapter))
				.setPositiveButton(R.string.dialog_ok,
						new CancelDownloadListener(adapter, item)).show();
	}

	// 文件详情对话框：大小、网盘目录、本地目录
	static void showDetailDialog(DownloadListAdapter adapter, DownloadItem item) {
		// filePath and savePath must each contain "/", or substring throws. The directory drops
		// the file name, e.g. "/Netdisk/a/b.mp3" gives "/Netdisk/a".
		String remoteDir = item.filePath.substring(0,
				item.filePath.lastIndexOf("/"));
		// Trailing slash removed: "/Netdisk/" becomes "/Netdisk", the prefix tested below.
		String netdiskRoot = "/Netdisk/".substring(0,
				"/Netdisk/".lastIndexOf("/"));
		String syncboxRoot = "/Syncbox/".substring(0,
				"/Syncbox/".lastIndexOf("/"));
		String appRoot = "/app/".substring(0, "/app/".lastIndexOf("/"));
		// Only the first matching root is swapped for its display label; directories under none of
		// them stay as they are. replaceFirst reads the root as a regex, and these roots contain
		// no regex metacharacters.
		if (remoteDir.startsWith(netdiskRoot)) {
			remoteDir = remoteDir.replaceFirst(netdiskRoot,
					"/\u7f51\u76d8\u6587\u4ef6");
		} else if (remoteDir.startsWith(syncboxRoot)) {
			remoteDir = remoteDir.replaceFirst(syncboxRoot,
					"/\u540c\u6b65\u6587\u4ef6");
		} else if (remoteDir.startsWith(appRoot)) {
			remoteDir = remoteDir.replaceFirst(appRoot,
					"/\u5e94\u7528\u6587\u4ef6");
		}
		// Three lines built from the formatted item size, the rewritten remote directory and
		// savePath without its file name.
		String message = "\u6587\u4ef6\u5927\u5c0f\uff1a"
				+ MediaUtil.formatSize(item.itemSize)
				+ "\n\u7f51\u76d8\u76ee\u5f55\uff1a" + remoteDir
				+ "\n\u672c\u5730\u76ee\u5f55\uff1a"
				+ item.savePath.substring(0, item.savePath.lastIndexOf("/"));
		new AlertDialogBuilder(adapter.activity).setTitle(item.itemName)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_ok,
						new DetailDismissListener(adapter)).show();
	}

	/**
	 * 设置任务列表
	 */
	public final void setTasks(ArrayList taskList) {
		// Keeps the caller's list object itself, so later changes to it are seen by the adapter.
		tasks = taskList;
	}

	/**
	 * 获取列表元素个数
	 */
	@Override
	public final int getCount() {
		return tasks.size();
	}

	/**
	 * 获取列表中的指定索引对象
	 */
	@Override
	public final Object getItem(int position) {
		return tasks.get(position);
	}

	/**
	 * 获取列表中的指定索引位置对象Id
	 */
	@Override
	public final long getItemId(int position) {
		// The position doubles as the ID, so IDs follow row order rather than the task.
		return position;
	}

	/**
	 * 子项填充，获取一个列表项的视图，convertView可回收利用
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A missing list or an out-of-range position returns a null view.
		if (tasks != null && position < tasks.size()) {
			currentTask = (DownloadItem) tasks.get(position);

			// A new row is inflated without a parent, and its holder is attached as tag; a
			// recycled row reuses the holder from its tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.download_manager_list_item, null);

				holder = new DownloadItemHolder(this);
				holder.icon = ((ImageView) convertView
						.findViewById(R.id.file_icon_imgview));
				holder.statusIcon = (ImageView) convertView
						.findViewById(R.id.download_icon_imgview);// 下载状态图标
				holder.name = ((TextView) convertView
						.findViewById(R.id.file_name_txt));

				holder.statusLayout = convertView
						.findViewById(R.id.download_status_layout);
				holder.timeLayout = convertView
						.findViewById(R.id.download_time_layout);
				holder.statusText = ((TextView) convertView
						.findViewById(R.id.download_status_txt));
				holder.progressText = ((TextView) convertView
						.findViewById(R.id.download_progress_txt));
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.download_progressbar);
				holder.timeTitleText = (TextView) convertView
						.findViewById(R.id.download_time_title_txt);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.download_time_txt);
				holder.sizeText = (TextView) convertView
						.findViewById(R.id.download_file_size_txt);

				convertView.setTag(holder);
			} else {
				holder = (DownloadItemHolder) convertView.getTag();
			}

			// The type icon is chosen from retryCount.
			holder.icon.setImageBitmap(MediaUtil
					.iconForType(currentTask.retryCount));
			holder.name.setText(currentTask.itemName);

			final int i = currentTask.itemStatus;// 下载任务状态

			// Status 2 rows hide the status block and show elapsed days and size instead.
			if (i == 2) {// 已完成
				holder.statusLayout.setVisibility(View.GONE);
				holder.timeLayout.setVisibility(View.VISIBLE);

				// 完成提示图标
				holder.statusIcon.setVisibility(View.GONE);

				final TextView timeText = holder.timeText;
				// 判断是否是当天or几天前
				if (currentTask.priority == 0) {
					timeText.setText(R.string.today);
				} else if (currentTask.priority == 1) {
					timeText.setText(R.string.yesterday);
				} else if (currentTask.priority >= 2) {
					timeText.setText(currentTask.priority
							+ context.getResources().getString(R.string.day));
				}

				holder.sizeText.setText(MediaUtil
						.formatSizeDouble(currentTask.itemSize));
			} else {
				holder.statusLayout.setVisibility(View.VISIBLE);
				holder.timeLayout.setVisibility(View.GONE);

				holder.statusIcon.setVisibility(View.VISIBLE);

				// Mutates the shared item: a byte count at or beyond itemSize resets to 0, so an
				// unfinished row never shows 100% or more. With itemSize 0 it always resets, and
				// percentOf then still returns 100.
				if (currentTask.lastUpdate >= currentTask.itemSize) {
					currentTask.lastUpdate = 0;
				}

				// Statuses other than 1, 3, 4 and 5 have no case and keep the recycled row's text
				// and icon.
				switch (i) {
				case 3:// 等待中
					holder.statusText
							.setText(R.string.download_status_waiting);
					holder.statusIcon
							.setImageResource(R.drawable.trsf_ic_download_waiting);
					holder.progressBar.setVisibility(View.GONE);
					holder.progressText.setVisibility(View.GONE);
					break;
				case 1:// 下载中
					holder.statusText
							.setText(R.string.download_status_downloading);
					holder.statusIcon
							.setImageResource(R.drawable.trsf_ic_download);
					holder.progressBar.setVisibility(View.VISIBLE);
					// For example 300 of 1200 bytes sets the bar to 25.
					holder.progressBar
							.setProgress((int) percentOf(
									currentTask.lastUpdate,
									currentTask.itemSize));
					Log.v("dltrace", "下载进度："+currentTask.lastUpdate+", "+currentTask.itemSize);
					holder.progressText.setVisibility(View.VISIBLE);
					break;
				case 4:// 已暂停
					holder.statusText
							.setText(R.string.download_status_paused);
					holder.statusIcon
							.setImageResource(R.drawable.trsf_ic_suspended);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar
							.setProgress((int) percentOf(
									currentTask.lastUpdate,
									currentTask.itemSize));
					holder.progressText.setVisibility(View.VISIBLE);
					break;
				case 5:// 失败
					holder.statusText.setText(R.string.download_status_fail);
					holder.statusIcon
							.setImageResource(R.drawable.trsf_ic_fail);
					holder.progressBar.setVisibility(View.GONE);
					holder.progressText.setVisibility(View.GONE);
					break;
				}

				// Set for every unfinished status, including waiting and failed, where the text
				// view is hidden.
				holder.progressText.setText((int) percentOf(
						currentTask.lastUpdate, currentTask.itemSize) + "%");
			}
		} else {
			convertView = null;
		}

		return convertView;
	}

	/**
	 * 下载任务被点击之后，item的弹出按钮选项
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The tapped item is stored on the activity for its dialogs to use.
		activity.selectedItem = (DownloadItem) getItem(position);

		if (activity.selectedItem == null) {
			// Throws only when assertions are enabled; otherwise a null item is ignored.
			if (!assertionsDisabled)
				throw new AssertionError();
		} else if (activity.selectedItem != null) {
			// Statuses 1 and 3 open dialog 6, status 2 opens dialog 4, statuses 4 and 5 open
			// dialog 5; any other status opens nothing.
			switch (activity.selectedItem.itemStatus) {
			case 1:// 下载中，等待两种状态
			case 3:
				activity.showDialog(6);
				break;
			case 2:// 已完成
				activity.showDialog(4);
				break;
			case 4:// 已暂停，失败
			case 5:
				activity.showDialog(5);
			}
		}
	}
}
