/*
 * Shows one remote folder as a list, moves between folders by rewriting rootPath and reloading,
 * and offers open, download, rename, delete, new-folder and camera actions. A tap stores the entry
 * in dataModel and selectedItem, and the later dialog buttons, menu entries and download steps act
 * on that stored entry, so the tap has to come first. Listings load through RefreshFileListTask or
 * the inherited loadDirectory with uiHandler. Static fields (activeAdapter, selectedItem and three
 * path-keyed maps) let static helpers and separate listener and handler classes reach the list and
 * the download dialogs. Dialogs are numbered and built in onCreateDialog, and scrolling is
 * debounced before thumbnails are bound.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonValue;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.service.connection.ApiRequestLegacyTask;
import com.huawei.dbank.base.service.connection.ImageDownloadTask;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadManager;
import com.huawei.dbank.mediaq.download.DownloadQueue;
import com.huawei.dbank.mediaq.filecache.FileItemDao;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.request.GetFileUrlRequest;
import com.huawei.dbank.mediaq.ui.directorylist.adapter.DirectoryListAdapter;
import com.huawei.dbank.mediaq.ui.directorylist.adapter.FileAdapter;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;
import com.huawei.dbank.mediaq.ui.download.DownloadManagerActivity;
import com.huawei.dbank.mediaq.ui.setting.SettingActivity;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Browser for one remote folder at a time. rootPath always ends with "/", tapping a folder
 * reloads the list, and tapping a file opens dialog 18 to open, download, rename or delete it.
 */
public class DirectoryListActivity extends DBankListActivity

implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, RefreshCallback {

	/**
	 * Static so the static helpers updateDownloadState and findDownloadItem can reach the current
	 * list without an activity reference. onCreate sets it and onDestroy clears it to null, and
	 * both helpers then do nothing.
	 */
	public static FileAdapter activeAdapter;

	/**
	 * The last tapped entry. updateDownloadProgress finds its progress holder under
	 * selectedItem.path, and isSelectedDownload compares download paths against it.
	 */
	public static MediaItem selectedItem;

	/**
	 * Photos from startCapture are written into this folder under a timestamped name.
	 */
	private static final File cameraDir = new File(Environment
			.getExternalStorageDirectory() + "/DCIM/Camera");

	protected String defaultPath = "";

	/**
	 * Refresh uses Menu.FIRST itself, so these three ids stay distinct for the switch in
	 * onOptionsItemSelected.
	 */
	private final int settingMenuId = Menu.FIRST + 1;
	private final int quitMenuId = Menu.FIRST + 2;

	/**
	 * 按文件路径保存的下载对话框
	 */
	protected static Map downloadDialogs = new Hashtable();

	/**
	 * Maps each DownloadHandler made in downloadFile to the remote path of the file it serves.
	 */
	protected static Map downloadTasks = new Hashtable();

	/**
	 * Remote path to the ItemViewHolder inside that file's download dialog. It is filled by
	 * createDownloadDialog and read by updateDownloadProgress.
	 */
	protected static Map progressViews = new Hashtable();

	private RelativeLayout newFolderTab;
	private RelativeLayout transferManagerTab;
	private RelativeLayout refreshTab;
	private RelativeLayout settingTab;

	/*
	 * 正在上传下载的动画图标
	 */
	private Button transferButton;
	/**
	 * Loaded once in onCreate; playTransferAnim puts one of them on transferButton and restarts
	 * it.
	 */
	private AnimationDrawable downloadAnim;
	private AnimationDrawable uploadAnim;

	private PullRefreshListViewFooter footerView;
	ProgressDialog loadingDialog;
	NotificationManager notificationManager;
	/**
	 * Set by onScroll as an index into the items with the header views subtracted, and read by
	 * onScrollStateChanged to pick the first thumbnail to load.
	 */
	Integer firstVisibleItem;
	private int visibleItemCount;
	protected FileAdapter adapter;
	protected ListView listView;
	protected ArrayList items;
	ProgressDialog waitingDialog;
	ProgressDialog deleteWaitingDialog;
	ProgressDialog renameWaitingDialog;
	protected String newFileName;
	protected EditText inputEditText;
	protected PopupWindow dropDownMenu;
	protected boolean menuHidden;
	/**
	 * Folder path to the list position that was tapped when leaving that folder, written by
	 * onItemClick before rootPath changes.
	 */
	protected Map positionMemory;
	protected boolean autoRefresh = true;
	protected boolean refreshEnabled = true;
	protected DownloadItem transferInfo;
	EditText renameEditText;
	int folderCount;
	int fileCount;
	/**
	 * Set when openFile shows the Wi-Fi-only dialog 27, so the next openFile call goes past the
	 * check. clearWifiWarning resets it.
	 */
	boolean wifiWarningShown;
	private File pendingPhotoFile;

	/**
	 * Registered in onCreate for the "android.action.filedownloadsuccess" broadcast and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(
			this);

	/**
	 * Receives the results of directory loads and of the GetFileUrlRequest sent by openFile.
	 */
	protected Handler uiHandler = new DirectoryMessageHandler(this, this);

	protected Dialog currentDialog = null;

	/**
	 * Holder of the download dialog last built by createDownloadDialog or last looked up by
	 * updateDownloadProgress; each of them replaces it.
	 */
	protected ItemViewHolder progressHolder;

	protected boolean downloadPending = true;

	/**
	 * A fixed id, so each new download notification replaces the previous one instead of adding
	 * another.
	 */
	int notificationId = 99993;

	/**
	 * Shared by the scroll debounce and the 2-second notification follow-up task.
	 */
	Handler scrollHandler = new Handler();

	/**
	 * The pending debounce task from the last onScroll, cancelled and replaced on every scroll
	 * event.
	 */
	DelayedSelectRunnable scrollTask = null;

	/**
	 * First item index of the last 20-item thumbnail window requested by loadThumbnails.
	 */
	int loadStartIndex = 0;

	protected static void onTransferChanged() {

	}

	/**
	 * The state is stored on the item only while activeAdapter exists. The list is redrawn only
	 * when that adapter is a DirectoryListAdapter.
	 */
	static void updateDownloadState(int state, MediaItem item) {
		if (activeAdapter != null && item != null) {
			item.downloadState = state;
			if (activeAdapter instanceof DirectoryListAdapter) {
				((DirectoryListAdapter) activeAdapter).notifyDataSetChanged();
			}
		}
	}

	/**
	 * The holder is looked up by selectedItem.path, not by info.filePath, so progress is drawn
	 * into the selected file's dialog. The label reads "done/total" in formatted sizes. For
	 * example, lastUpdate 512000 and itemSize 2048000 give 100*512000/2048000 = 25 percent on the
	 * bar.
	 */
	static void updateDownloadProgress(DirectoryListActivity activity,
			DownloadItem info) {
		activity.progressHolder = (ItemViewHolder) progressViews
				.get(selectedItem.path);
		int percent = calcPercent(info.lastUpdate, info.itemSize);
		if (info != null && activity.progressHolder != null) {
			activity.progressHolder.nameView.setText(MediaUtil
					.formatSize(info.lastUpdate)
					+ "/"
					+ MediaUtil.formatSize(info.itemSize));
			activity.progressHolder.progressBar.setProgress(percent);
		}
	}

	/**
	 * The response only has to parse as JSON to pass. After that its first and last characters are
	 * cut off, so a quoted string such as "abc" yields abc as the link identifier. Subject and
	 * text use dataModel.name, or a fallback string when no entry is selected. The user then picks
	 * the receiving app from a chooser.
	 */
	static void shareDownloadLink(DirectoryListActivity activity,
			String response) {
		Logger.debug("MyNetDiskListActivity", response);
		try {
			new JsonValue(response);
		} catch (JsonException e) {
			DialogHelper.showToast(AppConfig.currentActivity,
					R.string.pcdir_linknoexist, 0);
			return;
		}
		// 去掉首尾字符得到链接标识
		String linkId = response.substring(1, response.length() - 1);
		Logger.debug("MyNetDiskListActivity", linkId);
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		intent.putExtra("android.intent.extra.SUBJECT",
				activity.dataModel != null ? activity.dataModel.name
						: activity.getString(R.string.pcdir_sendDownload_link_subject));
		intent.putExtra("android.intent.extra.TEXT", (activity.dataModel != null ? activity.dataModel.name
				: activity.getString(R.string.pcdir_sendDownload_link_subject))
				+ ", http://dl.files.example/" + linkId);
		activity.startActivity(Intent.createChooser(intent,
				activity.getString(R.string.choose_type_share)));
	}

	/**
	 * True only when both values are non-null and the download's filePath equals the selected
	 * entry's path exactly.
	 */
	static boolean isSelectedDownload(DownloadItem info) {
		return info != null && selectedItem != null
				&& selectedItem.path.equals(info.filePath);
	}

	/**
	 * The product is formed in long before dividing, so small ratios are not lost. For done 3 and
	 * total 4, 300/4 gives 75, while 3/4*100 would give 0. A total of 0 yields 0 instead of
	 * dividing by zero.
	 */
	static int calcPercent(long done, long total) {
		return total != 0 ? (int) (100 * done / total) : 0;
	}

	/**
	 * The trimmed input is first checked for empty and then for a valid file name, each failure
	 * showing a toast. Otherwise it goes through MediaUtil.stripTrailingDots and is trimmed again,
	 * and the extension of the current dataModel.name is appended. For example, input "report" on
	 * "a.b.txt" gives "report.txt". A name with no dot gets no extension. The result goes into
	 * newFileName, and then applyRename runs.
	 */
	static void applyNewName(DirectoryListActivity activity, String input) {
		String name = input.trim();
		if (name.trim().equals("")) {
			DialogHelper.showToast(AppConfig.currentActivity,
					R.string.pcdir_makedir_name_null, 0);
		} else if (!FileUtils.isValidFileName(name)) {
			DialogHelper.showToast(AppConfig.currentActivity,
					R.string.file_name_error_info, 0);
		} else if (!FileUtils.isValidFileName(name)) {
			DialogHelper.showToast(AppConfig.currentActivity,
					R.string.file_name_error_info_1, 0);
		} else {
			String baseName = MediaUtil.stripTrailingDots(name).trim();
			String itemName = activity.dataModel.name;
			// 保留原文件的扩展名
			String extension = itemName.lastIndexOf(".") != -1 ? itemName
					.substring(itemName.lastIndexOf(".")) : "";
			activity.newFileName = baseName + extension;
			activity.applyRename();
		}
	}

	/**
	 * AnimationDrawable.start has no effect while the animation is running, so a running animation
	 * is stopped first to make it restart from its first frame. A null animation leaves the button
	 * untouched.
	 */
	private void playTransferAnim(boolean isDownload) {
		if (isDownload) {
			if (downloadAnim != null) {
				transferButton.setCompoundDrawablesWithIntrinsicBounds(
						downloadAnim, null, null, null);
				if (downloadAnim.isRunning())
					downloadAnim.stop();
				downloadAnim.start();
			}
		} else {
			if (uploadAnim != null) {
				transferButton.setCompoundDrawablesWithIntrinsicBounds(
						uploadAnim, null, null, null);
				if (uploadAnim.isRunning())
					uploadAnim.stop();
				uploadAnim.start();
			}
		}

	}

	/**
	 * Request headers are applied and queued image tasks run before binding. Binding covers
	 * indexes firstItemIndex up to firstItemIndex+19, and only entries with photoSupported set are
	 * bound to their position in listView.
	 */
	private void loadThumbnails(int firstItemIndex) {
		loadStartIndex = firstItemIndex;
		ApiRequestLegacyTask.applyHeaders();
		ImageDownloadTask.executeAll();
		for (int i = firstItemIndex; i < firstItemIndex + 20
				&& adapter != null; i++) {

			MediaItem item = (MediaItem) adapter.getItem(i);

			if (item != null && item.photoSupported) {
				item.bindPosition(i, listView);
			}
		}

	}

	/**
	 * Entries with kindCode -1 (the up entry) are counted as neither folders nor files. For
	 * example, an up entry, two folders and three files give "2个文件夹，3个文件". headerLayout is shown
	 * only when items holds exactly one entry and is hidden otherwise.
	 */
	static void updateFileCount(DirectoryListActivity activity) {
		activity.folderCount = 0;
		activity.fileCount = 0;
		for (MediaItem item : (ArrayList<MediaItem>) activity.items) {
			if (item.kindCode != -1) {
				if (item.isDirectory) {
					activity.folderCount++;
					continue;
				}
				activity.fileCount++;
			}
		}
		activity.setFooterText(activity.folderCount + "个文件夹，"
				+ activity.fileCount + "个文件");
		if (activity.items != null && activity.items.size() == 1) {
			if (activity.headerLayout != null) {
				activity.headerLayout.setVisibility(View.VISIBLE);
			}
		} else if (activity.headerLayout != null) {
			activity.headerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A static route into the private loadThumbnails for helper classes that hold this activity.
	 */
	static void requestThumbnails(DirectoryListActivity activity,
			int firstItemIndex) {
		activity.loadThumbnails(firstItemIndex);
	}

	/**
	 * A null name shows nothing. FLAG_ONGOING_EVENT stops the user dismissing the notification, so
	 * the task posted 2 s later to scrollHandler is what follows up on it.
	 */
	static void showDownloadNotification(DirectoryListActivity activity,
			String fileName) {
		if (fileName != null) {
			if (activity.notificationManager == null) {
				// The service is fetched the first time a notification is needed and kept for
				// later calls.
				activity.notificationManager = (NotificationManager) activity
						.getSystemService("notification");
			}
			String text = activity.getString(R.string.click_download_success,
					fileName);
			Notification notification = new Notification(R.drawable.icons,
					text, System.currentTimeMillis());
			notification.setLatestEventInfo(activity,
					activity.getString(R.string.click_download_success_tip),
					text, PendingIntent.getActivity(activity, 0, new Intent(), 0));
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			activity.notificationManager.notify(activity.notificationId,
					notification);
			// CancelTimerTask runs on the main thread 2000 ms later through the same handler used
			// for scrolling.
			activity.scrollHandler.postDelayed(new CancelTimerTask(activity), 2000L);
		}
	}

	/**
	 * A linear search over the DirectoryListAdapter's entries for an exact path match, returning
	 * the first one. It returns null when there is no adapter, when the adapter is another
	 * FileAdapter type, or when nothing matches.
	 */
	static MediaItem findDownloadItem(String path) {
		if (activeAdapter == null) {
			Log.d("testlog",
					"===============null==downloadAdapter===================");
			return null;
		}
		ArrayList list = null;
		if (activeAdapter instanceof DirectoryListAdapter) {
			list = ((DirectoryListAdapter) activeAdapter).getItems();
		}
		if (list == null) {
			Log.d("testlog",
					"===============null==arrayList===================");
			return null;
		}
		for (int i = 0; i < list.size(); i++) {
			MediaItem item = (MediaItem) list.get(i);
			if (item.path.equals(path)) {
				return item;
			}
		}
		return null;
	}

	protected static void resetDownloadState() {

	}

	static void clearWifiWarning(DirectoryListActivity activity) {
		activity.wifiWarningShown = false;
	}

	static void onTransferDone() {

	}

	/**
	 * While the adapter reports a refresh in progress, a second tap starts nothing. The adapter is
	 * marked refreshing and redrawn before loading, and onRefreshEnd clears the mark. Without an
	 * adapter the folder still loads.
	 */
	private void refreshList() {
		if (adapter == null || !adapter.isRefreshing()) {
			if (adapter != null) {
				adapter.setRefreshing(true);
				adapter.notifyDataSetChanged();
			}
			loadDirectory(rootPath, uiHandler);
		}
	}

	/**
	 * The same list object is cleared and handed back to the adapter, so the old rows disappear
	 * and the footer shows zero counts until the new listing arrives.
	 */
	private void resetList() {
		setFooterText("0个文件夹，0个文件");
		if (items == null)
			items = new ArrayList();
		items.clear();
		updateAdapter(items);
	}

	/**
	 * Stores the holder and dialog under dataModel.path, which must be non-null. A later
	 * downloadFile for the same path reshows this dialog instead of queuing the file again.
	 */
	private BaseDialog createDownloadDialog() {

		// Each call builds a new dialog and overwrites the map entries for the path, so the newest
		// dialog and holder win.
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.download_text);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.download_dialog, null, false);

		builder.setView(contentView);
		progressHolder = new ItemViewHolder(this);
		// nameView is the progress text that updateDownloadProgress rewrites, and infoView holds
		// the file name.
		progressHolder.nameView = ((TextView) contentView
				.findViewById(R.id.download_dialog_loading_progress_text));
		progressHolder.infoView = ((TextView) contentView
				.findViewById(R.id.download_dialog_loading_file_name));
		progressHolder.infoView.setText(dataModel.name);
		progressHolder.progressBar = (ProgressBar) contentView
				.findViewById(R.id.download_dialog_loading_progress);

		progressViews.put(dataModel.path, progressHolder);

		// Back, hide and cancel are handled by separate listener classes that get this activity.
		builder.setOnKeyListener(new BackKeyListener(this));
		builder.setPositiveButton(R.string.hide_download_button,
				new ResetFlagClickListener(this));
		builder.setNegativeButton(R.string.cacel_download_button,
				new CancelDownloadClickListener(this));
		BaseDialog downloadDialog = builder.create();
		downloadDialogs.put(dataModel.path, downloadDialog);

		return downloadDialog;
	}

	protected void deleteItem(MediaItem item) {

	}

	/**
	 * The shared download handler in AppConfig is created on first use and reused afterwards. The
	 * flag given to the manager is the negation of checkWifi.
	 */
	final void queueDownload(MediaItem item, boolean checkWifi) {

		if (AppConfig.downloadManager == null)
			AppConfig.downloadManager = new com.huawei.dbank.mediaq.ui.download.DownloadHandler(this);

		DownloadManager.getInstance().addDownload(AppConfig.downloadManager,
				item, !checkWifi);

	}

	/**
	 * Replaces the adapter's rows and redraws. Without an adapter, nothing happens.
	 */
	protected final void updateAdapter(ArrayList newItems) {
		if (adapter != null) {
			adapter.setItems(newItems);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void loadDirectory(boolean initial) {
		new RefreshFileListTask(this).execute(new Boolean[] { Boolean
				.valueOf(initial) });
	}

	/**
	 * Type 0 makes the camera folder if needed and names the photo 'IMG'_ followed by date and
	 * time digits and ".jpg". The file is remembered in pendingPhotoFile and handed to the camera
	 * as its output, with request code 3023. Type 1 asks for a high-quality video with code 3027.
	 * Any other type does nothing. Only the photo branch catches a missing camera activity.
	 */
	protected final void startCapture(int type) {
		Intent intent;

		switch (type) {
		case 0: // '\0'
			try {
				cameraDir.mkdirs();
				File path = new File(cameraDir, (new StringBuilder(String
						.valueOf((new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss"))
								.format(new Date(System.currentTimeMillis()))))).append(".jpg")
								.toString());

				pendingPhotoFile = path;
				intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
				intent.putExtra("output", Uri.fromFile(path));
				startActivityForResult(intent, 3023);
			} catch (ActivityNotFoundException ae) {
				DialogHelper.showToast(this, "", 1);
			}
			break;

		case 1: // '\001'
			intent = new Intent("android.media.action.VIDEO_CAPTURE");
			intent.putExtra("android.intent.extra.videoQuality", 1);
			startActivityForResult(intent, 3027);
			break;
		}
	}

	protected final void downloadItem(MediaItem item) {

		// An entry with thumbLoaded set gets dialog 23 instead of being queued. Otherwise the
		// Wi-Fi-only block leads to dialog 27, and any other case is queued with the setting from
		// SettingActivity.isAllowed.
		if (!item.thumbLoaded) {
			DownloadManager.getInstance();
			if (DownloadManager.isWifiOnlyBlocked()) {
				showDialog(27);
			} else {
				queueDownload(item, SettingActivity.isAllowed());
			}
		} else {
			showDialog(23);

		}
	}

	/**
	 * The Wi-Fi-only block is checked before the file type, unless its warning is already shown,
	 * and wifiWarningShown marks that the warning came from opening. Images open locally, and
	 * audio and video names request a playback URL. Any other name is downloaded. Name matching
	 * ignores case.
	 */
	protected final void openFile(MediaItem item) {

		DownloadManager.getInstance();
		if (!wifiWarningShown && DownloadManager.isWifiOnlyBlocked()) {
			wifiWarningShown = true;
			showDialog(27);
		} else if (MediaUtil.isImageFile(item.name)) {
			showPicture();
		} else {
			String name = item.name.toLowerCase();
			String type = null;

			// Matching uses bare suffixes without the dot, so any lowercased name ending in these
			// letters counts as audio, for example "Song.FLAC". Audio is checked before video.
			if (name.endsWith("mp3") || name.endsWith("wav")
					|| name.endsWith("wma") || name.endsWith("fla")
					|| name.endsWith("flac") || name.endsWith("mid")
					|| name.endsWith("ape")) {
				type = "audio/*";
			}

			if (type == null) {
				name = item.name.toLowerCase();// 在线播放
				if (name.endsWith("rm") || name.endsWith("rmvb")
						|| name.endsWith("mp4") || name.endsWith("wmv")
						|| name.endsWith("avi") || name.endsWith("mpeg")
						|| name.endsWith("mpg") || name.endsWith("3gp")
						|| name.endsWith("mov") || name.endsWith("f4v")
						|| name.endsWith("flv") || name.endsWith("swf")
						|| name.endsWith("vob") || name.endsWith("mkv")) {

					type = "video/*";
				}
			}
			if (type == null) {
				downloadFile(item);
			} else {

				// The waiting dialog is created once, on whichever activity is current at that
				// time, and reused on later opens.
				if (loadingDialog == null) {
					loadingDialog = new ProgressDialog(
							AppConfig.currentActivity);
					loadingDialog
							.setMessageText(getText(R.string.online_open_waiting));
				}
				loadingDialog.show();

				// The request posts its answer to uiHandler. The file list is sent as a JSON array
				// holding the single remote path, such as ["/Netdisk/a.mp3"].
				GetFileUrlRequest worker = new GetFileUrlRequest(
						uiHandler,
						"https://api.files.example/rest.php");

				String paramArr = new JsonArray().add(item.path).toString();
				worker.setFiles(paramArr);
				worker.execute();
			}
		}
	}

	protected void submitPathRequest(String path) {

	}

	/**
	 * The local download folder is created if it is missing. The dialog key is dataModel.path, not
	 * item.path. If a dialog already exists for that path, the queued task is selected and its
	 * dialog reshown, and the dialog is rebuilt if showing it throws. Otherwise a file of the same
	 * name already downloading gets a toast. A new file gets its own DownloadHandler, a queue
	 * entry and a fresh dialog. Both paths end by posting the current task.
	 */
	protected final void downloadFile(MediaItem item) {

		String downloadDir = AppConfig.downloadDir;
		File dirFile = new File(downloadDir);
		if (!FileUtils.exists(dirFile)) {
			dirFile.mkdirs();
		}

		if (downloadDialogs.containsKey(dataModel.path)) {
			downloadPending = true;
			DownloadQueue.getInstance().selectTask(dataModel);
			try {
				((Dialog) downloadDialogs.get(dataModel.path)).show();
			} catch (Exception e) {
				BaseDialog b = createDownloadDialog();
				b.show();
				e.printStackTrace();
			}

			DownloadQueue.getInstance().postCurrentTask();
		} else {
			downloadPending = true;
			if (DownloadManager.getInstance().isFileDownloading(
					AppConfig.downloadDir + "/" + dataModel.name)) {
				DialogHelper.showToast(AppConfig.currentActivity,
						R.string.same_file_is_download, 0);
			} else {
				DownloadQueue queue = DownloadQueue.getInstance();
				DownloadHandler mainHandler = new DownloadHandler(this);

				downloadTasks.put(mainHandler, dataModel.path);
				queue.enqueueDownload(item, mainHandler);

				BaseDialog b = createDownloadDialog();
				b.show();
				DownloadQueue.getInstance().postCurrentTask();
			}
		}

	}

	protected void renameItem(String remoteName) {

	}

	/**
	 * Only key-down events are handled here. HOME is swallowed. BACK walks up one level, confirms
	 * exit at "/Netdisk/" or "/" through dialog 24, and finishes when the path is empty. DPAD_DOWN is
	 * passed to the list after a forced layout.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == 0) {

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
				return true;

			case KeyEvent.KEYCODE_BACK:
				if (rootPath.length() == 0) {
					finish();
					break;
				}
				if (rootPath.equals("/Netdisk/") || rootPath.equals("/")) {

					showDialog(24);

				} else {

					// Going up drops the trailing slash and then cuts after the last remaining
					// slash. For example, "/Netdisk/a/b/" becomes "/Netdisk/a/b" and then
					// "/Netdisk/a/".
					rootPath = rootPath.substring(0,
							rootPath.length() - 1);
					rootPath = rootPath.substring(0,
							rootPath.lastIndexOf("/") + 1);
					resetList();
					loadDirectory(true);

				}
				return true;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				// The list is laid out before it gets the key, and false is returned after it has
				// handled the key.
				listView.forceLayout();
				listView.dispatchKeyEvent(event);
				return false;
			}

		}

		return super.dispatchKeyEvent(event);
	}

	// ************************************************************************
	// Methods
	// ************************************************************************

	@Override
	protected final void onRefreshEnd() {
		// Stops the pull-to-refresh animation when the list supports it, and clears the adapter's
		// refreshing mark so refreshList will start loads again.
		if (listView instanceof PullRefreshListView) {
			((PullRefreshListView) listView).stopRefresh();
		}
		if (adapter != null) {
			adapter.setRefreshing(false);
			adapter.notifyDataSetChanged();
		}
	}

	protected void openItem(MediaItem item) {

	}

	/**
	 * The text is written to footerView, which onCreate adds to the list.
	 */
	protected final void setFooterText(String text) {
		if (listView != null)
			footerView.setDescription(text);
	}

	protected MediaItem createItem() {

		return null;

	}

	/**
	 * A new waiting dialog is made on every call. The shared listener in AppConfig handles
	 * back-key presses on it.
	 */
	protected final void showDeleteWaiting() {
		deleteWaitingDialog = new ProgressDialog(this);
		deleteWaitingDialog
				.setMessageText(getText(R.string.pcdir_delete_file_waiting));
		deleteWaitingDialog.setOnKeyListener(AppConfig.dismissOnBackKeyListener);

		deleteWaitingDialog.show();
	}

	protected final void showRenameWaiting() {
		renameWaitingDialog = new ProgressDialog(this);
		renameWaitingDialog
				.setMessageText(getText(R.string.pcdir_renamefile_waiting));
		renameWaitingDialog.setOnKeyListener(AppConfig.dismissOnBackKeyListener);

		renameWaitingDialog.show();
	}

	protected final FileAdapter getAdapter() {
		return adapter;
	}

	protected void applyRename() {

	}

	protected void showPicture() {

	}

	/**
	 * Called by the pull-to-refresh list. The adapter's refreshing mark is cleared before the
	 * guard, and then rootPath is loaded through uiHandler.
	 */
	@Override
	public final void onRefresh() {
		if (adapter != null) {

			adapter.setRefreshing(false);
			adapter.notifyDataSetChanged();
		}

		if (adapter == null || !adapter.isRefreshing())
			loadDirectory(rootPath, uiHandler);
	}

	/**
	 * Every result is forwarded whatever its request or result code, including camera results.
	 * onNewIntent acts only on intents that carry a non-empty "curPath".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The remote file picker hands back the folder it ended in ("curPath").
		onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tab_transfer_manager:
			launchActivity(DownloadManagerActivity.class, (Bundle) null, false, 0,
					false);
			break;
		case R.id.tab_reflash:
			refreshList();

			break;
		case R.id.tab_new_folder:
			// New-folder input goes to inputEditText, which NewFolderClickListener reads when OK
			// is pressed.
			AlertDialogBuilder folderBuilder = new AlertDialogBuilder(this);
			View folderView = LayoutInflater.from(this).inflate(
					R.layout.download_rename, null, false);
			folderBuilder.setView(folderView);
			inputEditText = (EditText) folderView
					.findViewById(R.id.download_menu_rename);
			folderBuilder.setPositiveButton(R.string.dialog_ok,
					new NewFolderClickListener(this));
			folderBuilder.setNegativeButton(R.string.dialog_cancel,
					new CloseDialogClickListener(this));
			folderBuilder.create().show();
			break;
		case R.id.tab_setting:
			launchActivity(SettingActivity.class, (Bundle) null, true, 10, false);
			break;
		case R.id.directory_list_drop_down_menu_download:
			if (dropDownMenu != null && dropDownMenu.isShowing()) {
				dropDownMenu.dismiss();
			}

			downloadItem(dataModel);
			break;
		case R.id.directory_list_drop_down_menu_rename:

			if (dropDownMenu != null && dropDownMenu.isShowing()) {
				dropDownMenu.dismiss();
			}
			if (dataModel != null && dataModel.isDirectory
					&& dataModel.systemType > 0) {
				DialogHelper.showToast(AppConfig.currentActivity,
						R.string.netdisk_system_dir_not_delete, 0);

			} else {

				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				builder.setTitle(R.string.download_rename);
				View contentView = LayoutInflater.from(this).inflate(
						R.layout.download_rename, null, false);
				builder.setView(contentView);
				renameEditText = (EditText) contentView
						.findViewById(R.id.download_menu_rename);
				builder.setPositiveButton(R.string.dialog_ok,
						new RenameConfirmClickListener(this));
				builder.setNegativeButton(R.string.dialog_cancel,
						new CloseButtonClickListener(this));
				BaseDialog renameDialog = builder.create();
				renameDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				renameDialog.show();

				String name = dataModel.name;
				if (name.lastIndexOf(".") != -1) {
					name = name.substring(0, name.lastIndexOf("."));
				}
				renameEditText.setText(name);
				renameEditText.selectAll();
			}
			break;

		case R.id.directory_list_drop_down_menu_delete:
			if (dropDownMenu != null && dropDownMenu.isShowing()) {
				dropDownMenu.dismiss();
			}

			if (dataModel != null && dataModel.isDirectory
					&& dataModel.systemType > 0) {
				DialogHelper.showToast(AppConfig.currentActivity,
						R.string.netdisk_system_dir_not_delete, 0);
			} else
				showDialog(17);
			break;

		case R.id.open:

			// The entry menu is closed before acting, so the toast or the next dialog appears on
			// its own.
			dismissDialog(18);// 网盘弹框
			Logger.debug("MyNetDiskListActivity", "please download file");
			// Zero-byte files are refused with a toast and never reach openItem.
			if (dataModel.size == 0L) {
				DialogHelper.showToast(this,
						R.string.pcdir_upload_file_length_error, 0);
			} else {
				openItem(dataModel);
			}
			break;

		case R.id.delete:
			dismissDialog(18);// 网盘弹框
			// 校验 系统目录不允许删除
			if (dataModel != null && dataModel.isDirectory
					&& dataModel.systemType > 0) {
				DialogHelper.showToast(AppConfig.currentActivity,
						R.string.netdisk_system_dir_not_delete, 0);

			} else
				showDialog(17);// 网盘删除弹框
			break;

		case R.id.download:

			dismissDialog(18);// 网盘弹框
			// The download animation starts as soon as the user picks download, before the
			// download is queued or refused.
			playTransferAnim(true);
			downloadItem(dataModel);
			break;
		case R.id.rename:

			dismissDialog(18);// 网盘弹框

			// 校验 系统目录不允许修改
			if (dataModel != null && dataModel.isDirectory
					&& dataModel.systemType > 0) {
				DialogHelper.showToast(AppConfig.currentActivity,
						R.string.netdisk_system_dir_not_delete, 0);

			} else {
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				builder.setTitle(R.string.download_rename);
				View contentView = LayoutInflater.from(this).inflate(
						R.layout.download_rename, null, false);
				builder.setView(contentView);
				renameEditText = (EditText) contentView
						.findViewById(R.id.download_menu_rename);
				builder.setPositiveButton(R.string.dialog_ok,
						new RenameClickListener(this));
				builder.setNegativeButton(R.string.dialog_cancel,
						new CloseDialogClickListener(this));
				BaseDialog renameDialog = builder.create();
				renameDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				renameDialog.show();

				String name = dataModel.name;
				if (name.lastIndexOf(".") != -1) {
					name = name.substring(0, name.lastIndexOf("."));
				}
				renameEditText.setText(name);
				renameEditText.selectAll();

			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory_list);

		registerReceiver(downloadReceiver, new IntentFilter(
				"android.action.filedownloadsuccess"));
		AppConfig.currentActivity.getApplicationContext();
		FileItemDao.getInstance();
		if (MediaUtil.iconFolder == null) {
			MediaUtil.loadIcons();
		}
		listView = (ListView) findViewById(R.id.pcdirectory_list);
		newFolderTab = (RelativeLayout) findViewById(R.id.tab_new_folder);
		newFolderTab.setOnClickListener(this);
		transferManagerTab = (RelativeLayout) findViewById(R.id.tab_transfer_manager);
		transferManagerTab.setOnClickListener(this);
		refreshTab = (RelativeLayout) findViewById(R.id.tab_reflash);
		refreshTab.setOnClickListener(this);
		settingTab = (RelativeLayout) findViewById(R.id.tab_setting);
		settingTab.setOnClickListener(this);

		transferButton = (Button) findViewById(R.id.transfer_btn);
		downloadAnim = (AnimationDrawable) getResources().getDrawable(
				R.anim.download_anim);
		uploadAnim = (AnimationDrawable) getResources().getDrawable(
				R.anim.upload_anim);
		footerView = new PullRefreshListViewFooter(this);
		listView.addFooterView(footerView);
		if (adapter == null) {
			adapter = new DirectoryListAdapter(this, items);
		}
		listView.setVisibility(android.widget.AdapterView.VISIBLE);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		if (listView instanceof PullRefreshListView) {
			((PullRefreshListView) listView).setRefreshCallback(this);
		}

		listView.requestFocus();
		listView.setSelection(0);

		// Publishes the list's adapter to the static helpers only after the list has been set up.
		activeAdapter = adapter;
		if (adapter != null) {

			adapter.notifyDataSetChanged();
		}

		headerLayout = (RelativeLayout) findViewById(R.id.pcdirectory_isempty);
		// Without a login, while connected and not already logging in, the user is sent to
		// MainActivity and this screen closes.
		if (!AppConfig.isLoggedIn
				&& DBankApplication.getInstance().isConnected2()
				&& !AppConfig.isLoggingIn) {
			Logger.debug("login ", "FusionField.isLogin == false");

			Intent intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		// Ids 16 and 17 share one delete confirmation, whose OK button is handled by
		// CopyPathClickListener.
		case 16: // '\020'
		case 17: // '\021'
			dialog = new AlertDialogBuilder(AppConfig.currentActivity)
					.setTitle(R.string.multiple_delete_confirm)
					.setMessage(R.string.multiple_delete_confirm_message)
					.setPositiveButton(R.string.dialog_ok,
							new CopyPathClickListener(this))
					.setNegativeButton(R.string.dialog_cancel,
							new EmptyClickListener(this))
					.create();
			break;

		case 9: // '\t'
			dialog = new AlertDialogBuilder(this)
					.setTitle(R.string.download_open)
					.setMessage(R.string.pcdir_file_download_ok)
					.setPositiveButton(R.string.download_open,
							new RetryListener(this))
					.setNegativeButton(R.string.dialog_cancel,
							new HideDialogListener(this))
					.create();
			break;

		case 19: // '\023'
			dialog = new AlertDialogBuilder(this)
					.setTitle(R.string.download_manager)
					.setMessage(R.string.download_wifi)
					.setPositiveButton(R.string.dialog_ok,
							new CloseDialogListener(this)).create();
			break;

		case 22: // '\026'
			dialog = new AlertDialogBuilder(this)
					.setTitle(R.string.download_menu)
					.setItems(R.array.disk_dictory_tab_camera_items,
							new DirectoryItemSelectListener(this)).create();
			break;

		case 23: // '\027'
			dialog = new AlertDialogBuilder(AppConfig.currentActivity)
					.setTitle(R.string.download_menu)
					.setMessage(R.string.select_file_been_download)
					.setPositiveButton(R.string.dialog_ok,
							new ClearSelectionListener(this))
					.setNegativeButton(R.string.dialog_cancel,
							new IgnoreClickListener(this))
					.create();
			break;

		case 27:
			AlertDialogBuilder builder = new AlertDialogBuilder(this);

			builder.setTitle(R.string.has_set_transf_only_with_wifi);
			builder.setMessage(R.string.conirm_transf_without_wifi);
			builder.setPositiveButton(R.string.conirm_use,
					new ConnectionCheckListener(this));
			builder.setNegativeButton(R.string.connect_wifi,
					new WirelessSettingsListener(this));
			dialog = builder.create();
			break;

		case 24: // '\030'
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.name);
			View exitView = LayoutInflater.from(this).inflate(
					R.layout.close_app_sure, null, false);
			builder.setView(exitView);

			CheckBox checkBox = (CheckBox) exitView
					.findViewById(R.id.close_sure_check);
			// The "checked" value under "exit_check" is read once when the dialog is built. The
			// editor is handed to the OK listener together with the checkbox.
			SharedPreferences setting = getSharedPreferences("exit_check", 0);
			boolean checked = setting.getBoolean("checked", false);
			SharedPreferences.Editor editor = setting.edit();
			checkBox.setChecked(checked);

			builder.setPositiveButton(R.string.dialog_ok,
					new ClearStateClickListener(this, checkBox, editor));
			builder.setNegativeButton(R.string.dialog_cancel,
					new DismissClickListener(this));
			BaseDialog exitDialog = builder.create();
			dialog = exitDialog;
			exitDialog.setOnShowListener(new FocusOnShowListener(this));
			break;

		case 28:
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.netdisk_sign_btn);
			View notVipView = LayoutInflater.from(this).inflate(
					R.layout.not_vip_tip, null, false);
			builder.setView(notVipView);

			TextView tipText = (TextView) notVipView
					.findViewById(R.id.not_vip_tip_text);
			tipText.setText(R.string.link_notvip_tip);
			builder.setPositiveButton(R.string.update_to_vip,
					new OpenWebsiteDialogListener(this));
			builder.setNegativeButton(R.string.dialog_cancel,
					new DismissClickListener2(this));
			dialog = builder.create();
			break;

		// 3027 also serves as the video-capture request code. Dialog ids and request codes are
		// separate numbering spaces, so the two uses do not clash.
		case 3027:
			dialog = new AlertDialogBuilder(this)
					.setTitle(R.string.download_menu)
					.setItems(R.array.netdisk_pic_preview_long_click,
							new RefreshStateListener(this)).create();
			break;

		// The entry menu shown when a file is tapped. Its four text views call back into onClick
		// under the ids open, download, rename and delete.
		case 18: // '\022'
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.download_menu);
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.netdisk_file_click_dialog, null, false);
			builder.setView(contentView);
			TextView tv_open = (TextView) contentView
					.findViewById(R.id.open);
			tv_open.setOnClickListener(this);

			TextView tv_download = (TextView) contentView
					.findViewById(R.id.download);
			tv_download.setOnClickListener(this);

			TextView tv_rename = (TextView) contentView
					.findViewById(R.id.rename);
			tv_rename.setOnClickListener(this);

			TextView tv_delete = (TextView) contentView
					.findViewById(R.id.delete);
			tv_delete.setOnClickListener(this);
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 0, R.string.pcdir_menu_refresh).setIcon(
				R.drawable.ic_menu_refresh);

		menu.add(Menu.NONE, settingMenuId, Menu.NONE,
				R.string.setting_name).setIcon(R.drawable.ic_menu_setting);
		menu.add(Menu.NONE, quitMenuId, Menu.NONE, R.string.quit)
				.setIcon(R.drawable.ic_menu_logout);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			refreshList();
			break;

		case settingMenuId:
			launchActivity(SettingActivity.class, (Bundle) null, true, 10,
					false);

			break;

		case quitMenuId:
			showDialog(24);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}

		adapter = null;
		activeAdapter = null;
	}

	// ************************************************************************
	// Interface Implementation
	// ************************************************************************

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Check if a valid item has been selected; the position counts the pull header.
		MediaItem item = (MediaItem) parent.getItemAtPosition(position);
		// Entries at positions that hold no item, such as the header or footer, come back as null
		// and are ignored.
		if (item != null) {
			// Save current item.
			dataModel = item;
			selectedItem = item;
			// Check if the item is a directory.
			if (item.isDirectory) {
				// The position is remembered under the path being left, before rootPath
				// changes.
				if (positionMemory == null) {
					positionMemory = new HashMap();
				}
				positionMemory.put(rootPath, position);
				Log.v("trace", "position:" + position);

				// -1 表示返回上一级目录的条目
				if (item.kindCode == -1) {
					// The up entry at "/Netdisk/" or at the root "/" is ignored.
					if (item.path.equals("/Netdisk/") || item.path.equals("/")) {
						return;
					}

					// The up entry trims rootPath the same way as the back key, for example
					// "/Netdisk/a/" to "/Netdisk/".
					rootPath = rootPath.substring(0,
							rootPath.length() - 1);
					rootPath = rootPath.substring(0,
							rootPath.lastIndexOf("/") + 1);
				} else {
					// Folder paths get a trailing "/", keeping rootPath slash-terminated.
					rootPath = (new StringBuilder(String.valueOf(item.path)))
							.append("/").toString();
				}
				FileItemDao.getInstance();
				// The old entries are released to the cache before the list is cleared, and the
				// new folder then loads in the background.
				FileItemDao.releaseItems(items);
				resetList();
				loadDirectory(true);
			} else {

				// A file tap opens the entry menu. The dialog's buttons act on the dataModel set
				// above.
				showDialog(18);
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			return;
		}
		String param = intent.getStringExtra("curPath");
		if (param != null && !param.equals("")) {
			rootPath = param;
			resetList();
			loadDirectory(true);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menuHidden) {
			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(false);
			menu.getItem(2).setVisible(false);
		} else {
			menu.getItem(0).setVisible(true);
			menu.getItem(1).setVisible(true);
			menu.getItem(2).setVisible(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (items == null || items.size() == 0) {
			loadDirectory(true);
		}

		// 1 为下载中，2 为上传中
		if (AppConfig.currentState > 0) {

			if (AppConfig.currentState == 1) {
				playTransferAnim(true);

			} else if (AppConfig.currentState == 2) {
				playTransferAnim(false);
			}
			AppConfig.currentState = 0;
		}

	}

	/**
	 * ListView scroll callback.
	 */
	@Override
	public void onScroll(AbsListView listView1, int firstVisibleItem1,
			int visibleItemCount1, int totalItemCount) {
		// First visible item, as an index into the items (the pull header is not one).
		firstVisibleItem = Integer.valueOf(Math.max(0, firstVisibleItem1 - listView.getHeaderViewsCount()));

		// Visible item count.
		visibleItemCount = visibleItemCount1;

		// Each scroll event cancels the previous pending task and posts a new one 600 ms later, so
		// only the last event of a burst runs its task.
		if (scrollTask != null) {
			DelayedSelectRunnable.cancel(scrollTask);
			scrollHandler.removeCallbacks(scrollTask);
		}

		scrollTask = new DelayedSelectRunnable(this);
		scrollHandler.postDelayed(scrollTask, 600l);

	}

	@Override
	public void onScrollStateChanged(AbsListView listView1, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			loadThumbnails(firstVisibleItem.intValue());
		}
	}

}
