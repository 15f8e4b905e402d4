/*
 * Keeps one shared list of download tasks that mirrors a content-provider table, and runs at most
 * three of them at a time. loadFromDatabase rebuilds downloadList from the table. addDownload and
 * queueTask put items in status 3 (queued). startPendingDownloads moves eligible queued items into
 * activeList, sets them to status 1 and gives each a DownloadFileRequest. completeTask, failTask,
 * pauseTask, deleteTask and cancelAllDownloading take items out of activeList again, and most of
 * them then look for more queued work. Changes to both lists are made while holding the static
 * lock, every status change is written back with updateTaskInDb, and a notification shows the
 * first unfinished task.
 */
package com.huawei.dbank.mediaq.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.base.service.connection.DownloadTask;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.receiver.ActionRegistry;
import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.request.DownloadFileRequest;
import com.huawei.dbank.mediaq.service.data.DownloadItemColumns;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.download.DownloadHandler;
import com.huawei.dbank.mediaq.ui.download.DownloadManagerActivity;
import com.huawei.dbank.mediaq.ui.download.DownloadNotification;
import com.huawei.dbank.mediaq.ui.setting.SettingActivity;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class DownloadManager {
	private static final String TAG = "DownloadManager";
	/**
	 * Created on first use by getInstance. clearAll sets it back to null, so the next getInstance
	 * call builds a new manager with its own timer.
	 */
	private static DownloadManager instance;
	/**
	 * Shared notification, created on first use by refreshNotification or startPendingDownloads.
	 * It always shows the same notificationId, so there is one progress notification for all
	 * tasks.
	 */
	private static DownloadNotification notifier;
	@SuppressWarnings("rawtypes")
	static Object lock = new Object();
	public Notification notification = null;
	public NotificationManager notificationManager = null;
	public boolean initialized = false;
	/**
	 * Every task row except those with status 7, newest first after loadFromDatabase. addDownload
	 * inserts new tasks at index 0, so list order is also the order in which queued tasks start.
	 */
	public ArrayList downloadList = new ArrayList();
	@SuppressWarnings("rawtypes")
	ArrayList activeList = new ArrayList();
	public DownloadItem currentTask = null;
	private int notificationId = 10101;
	/**
	 * Read once at construction. When true, a queued task that is not flagged starts only while
	 * Wi-Fi is connected.
	 */
	boolean wifiOnly = true;
	/**
	 * Scratch reference used by the loop in startPendingDownloads to walk the list.
	 */
	DownloadItem currentDownload = null;
	ContentResolver resolver;
	Timer timer;
	TimerTask timerTask;

	/**
	 * The timer is created here but not scheduled. onLogin schedules it once, after the first
	 * database load.
	 */
	public DownloadManager()
	{
		notificationManager = (NotificationManager)DBankApplication.getInstance().getSystemService("notification");
		resolver = DBankApplication.getInstance().getContentResolver();
		if (resolver == null) {
			Logger.log(TAG, System.currentTimeMillis() + ": ContentResolver is null, DB init failed");
		}
		wifiOnly = SettingActivity.isAllowed();
		if (AppConfig.downloadManager == null) {
			// Fallback handler, given by startPendingDownloads to any task that reaches it without
			// a handler of its own.
			AppConfig.downloadManager = new DownloadHandler(AppConfig.appContext);
		}
		timer = new Timer();
		timerTask = new DownloadRefreshTask(this);
	}
	
	public static DownloadManager getInstance(){
		if(instance == null){
			instance = new DownloadManager();
		}
		return instance;
	}

	// Loads the task list from the database once after login, if it is still empty.
	static void onLogin(DownloadManager manager) {
		Log.i("mira", "onLogin");
		if (manager.downloadList == null || manager.downloadList.size() <= 0) {
			Log.i("mira", "onLogin\u521d\u59cb\u5316\u5f00\u59cb");
			manager.resolver = DBankApplication.getInstance().getContentResolver();
			if (manager.resolver == null) {
				Logger.log(TAG, System.currentTimeMillis() + ": ContentResolver is null, DB init failed");
			} else {
				// Running tasks (status 1) have their callbacks run and cleared first, because
				// loadFromDatabase discards these in-memory objects and resets their rows to
				// status 3.
				synchronized (lock) {
					if (manager.downloadList != null && manager.resolver != null) {
						for (int i = 0; i < manager.downloadList.size(); i++) {
							DownloadItem item = (DownloadItem) manager.downloadList.get(i);
							if (item.itemStatus == 1 && item.getCallback() != null) {
								item.getCallback().execute();
								item.setCallback(null);
							}
						}
					}
					manager.loadFromDatabase();
					// The initialized check stops the same TimerTask from being scheduled twice,
					// which Timer refuses with IllegalStateException. After the first call,
					// startPendingDownloads runs every 10 seconds, starting 10 seconds from now.
					if (!manager.initialized) {
						manager.timer.schedule(manager.timerTask, 10000L, 10000L);
					}
					manager.initialized = true;
					manager.startPendingDownloads();
				}
			}
		}
	}

	/**
	 * Returns true only when the "setting_wifi" preference is on and no Wi-Fi connection is
	 * reported. A missing preference counts as off, and AppConfig.currentActivity must be
	 * non-null.
	 */
	public static boolean isWifiOnlyBlocked() {
		SharedPreferences settingSharedPreferences = AppConfig.currentActivity
				.getSharedPreferences("MyPrefsFile", 0);
		boolean flag = false;
		if (settingSharedPreferences != null)
		{
			flag = settingSharedPreferences.getBoolean("setting_wifi", false);
		}
		return (flag) && (!ConnectionTask.isWifi(null));
	}
	
	public static void reserved() {
	}
	
	/**
	 * Any row still marked as downloading (1) is first re-marked as queued (3), so work that was
	 * cut off restarts. Then the in-memory list is rebuilt from the query, with status-7 rows left
	 * out and the newest downloadTime first.
	 */
	final void loadFromDatabase(){
		resolver = DBankApplication.getInstance().getContentResolver();
		if (resolver != null) {
			ContentValues values = new ContentValues();
			values.put("itemStatus", Integer.valueOf(3));
			resolver.update(DownloadItemColumns.uri, values, "itemStatus = 1", null);
			downloadList.clear();
			Cursor cursor = resolver.query(DownloadItemColumns.uri, null, 
					"itemStatus!=" + 7, null, "downloadTime DESC");
			if (cursor.moveToFirst())
				do {
					DownloadItem downloadItem = new DownloadItem();
					downloadItem.itemName = cursor.getString(cursor.getColumnIndex("itemName"));
					downloadItem.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadURL"));
					downloadItem.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
					// The size column is read as text and parsed. Long.parseLong throws
					// NumberFormatException for null or non-numeric text, which stops the whole
					// load.
					downloadItem.itemSize = Long.parseLong(cursor.getString(cursor.getColumnIndex("itemSize")));
					downloadItem.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
					downloadItem.savePath = cursor.getString(cursor.getColumnIndex("savePath"));
					downloadItem.saveName = cursor.getString(cursor.getColumnIndex("saveName"));
					downloadItem.itemStatus = cursor.getInt(cursor.getColumnIndex("itemStatus"));
					downloadItem.downloadTime = cursor.getString(cursor.getColumnIndex("downloadTime"));
					downloadItem.fromWhere = cursor.getString(cursor.getColumnIndex("fromWhere"));
					downloadItem.fileMd5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
					
					// A "1" in data1 restores the flag that addDownload stored. Any other value,
					// including null, clears it.
					String str2 = cursor.getString(cursor.getColumnIndex("data1"));
					if ((str2 != null) && (str2.equals("1"))){
						downloadItem.flagged = true;
					} else {
						downloadItem.flagged = false;
					}
					// An item name with no dot gets 9. Otherwise the value comes from
					// MediaUtil.fileTypeCode applied to the text after the last dot.
					int temp = downloadItem.itemName.lastIndexOf('.');
					if (temp == -1) {
						downloadItem.retryCount = 9;
					} else {
						downloadItem.retryCount = MediaUtil.fileTypeCode(downloadItem.itemName.substring(temp + 1));
					}
					if (downloadItem.downloadTime != null) {
						downloadItem.priority = MediaUtil.dayDiffBetween(MediaUtil.currentTimestamp(), downloadItem.downloadTime);
					}
					// lastUpdate starts as the number of bytes already on disk. MediaUtil.percent
					// later uses it as the progress numerator against itemSize.
					File file = new File(downloadItem.savePath);
					if (file.exists()) {
						long fileSize = file.length();
						downloadItem.lastUpdate = fileSize;
					}
					downloadList.add(downloadItem);

			} while (cursor.moveToNext());
			cursor.close();

			// Listening screens are told that the list is rebuilt, but only when a current
			// activity exists to send the broadcast.
			if (AppConfig.currentActivity != null) {
				Intent intent = new Intent();
				intent.setAction("com.huawei.dbank.download_db_init_finish");
				AppConfig.currentActivity.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Overwrites the whole row whose _id equals item.rowId with the item's current fields. Each
	 * status change in this class reaches the database through this method.
	 */
	@SuppressWarnings("static-access")
	private void updateTaskInDb(DownloadItem item) {
		if (resolver == null) {
			resolver = DBankApplication.getInstance().getContentResolver();
		}
		String str1 = "_id = " + item.rowId;
		resolver.update(DownloadItemColumns.uri, item.toContentValues(), str1, null);
	}


	/**
	 * Counts queued (3) as well as downloading (1) tasks, so this is the number of unfinished
	 * tasks, not activeList.size(). For example, 2 downloading and 4 queued gives 6.
	 */
	@SuppressWarnings("rawtypes")
	private int countActiveTasks() {
		int count = 0;
		Iterator localIterator = downloadList.iterator();
		while (localIterator.hasNext())
		{
			DownloadItem item = (DownloadItem)localIterator.next();
			if ((item.itemStatus == 3)
					|| (item.itemStatus == 1))
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Shows the first task in list order that is downloading or queued, with its progress and the
	 * unfinished count. If there is none, it cancels and clears the notification. Nothing happens
	 * before onLogin has set initialized.
	 */
	private void refreshNotification() {
		if (notifier == null) {
			notifier = new DownloadNotification(AppConfig.appContext,
					notificationId);
		}
		if (initialized)
			synchronized (lock) {
				Iterator iterator = downloadList.iterator();
				boolean found = false;
				while (iterator.hasNext()) {
					DownloadItem item = (DownloadItem) iterator.next();
					if ((item.itemStatus != 1)
							&& (item.itemStatus != 3))
						continue;
					notifier.setTitle(item.filePath);
					notifier.updateText(item.itemName);
					// Progress comes from bytes on disk against total size, as in onTaskProgress.
					int progress = MediaUtil.percent(item.lastUpdate,
							item.itemSize);
					notifier.updateProgress(progress);
					notifier.updateRemainNumber(countActiveTasks());
					found = true;
					break;
				}
				if ((!found) && (notifier != null)){
					notifier.cancel();
					notifier.clear();
				}
			}
	}

	private static void refreshDownloadActivity() {
		if ((AppConfig.currentActivity != null)
				&& ((AppConfig.currentActivity instanceof DownloadManagerActivity)))
			((DownloadManagerActivity) AppConfig.currentActivity)
					.refreshList();
	}

	/**
	 * Loops until the candidate name neither exists in path nor is the saveName of any listed
	 * task. The counter keeps rising and the suffix is always built from the original name. For
	 * example, if "song.mp3" is on disk and a task already uses "song(1).mp3", the result is
	 * "song(2).mp3", not "song(1)(1).mp3". Null arguments give null.
	 */
	public final String getUniqueFileName(String path, String uniqueName) {
		if (path == null || uniqueName == null) {
			return null;
		}
		synchronized (lock) {
			boolean found = true;
			int temp = 0;
			String uFileName = uniqueName;
			while (found) {
				File file = new File(path + "/" + uFileName);
				if (file.exists()) {
					temp++;
					if (uniqueName.lastIndexOf(".") >= 0) {
						String prefix = uniqueName.substring(0, uniqueName.lastIndexOf("."));
						String suffix = uniqueName.substring(uniqueName.lastIndexOf(".") + 1, uniqueName.length());
						uFileName = prefix + "(" + temp + ")." + suffix;
					} else {
						// A name with no dot gets the counter at the end, for example "readme(1)".
						uFileName = uniqueName + "(" + temp + ")";
					}
				} else {
					Iterator itor = this.downloadList.iterator();
					found = false;
					while (itor.hasNext()) {
						DownloadItem item = (DownloadItem) itor.next();
						if (item.saveName.equals(uFileName)) {
							temp++;
							if (uniqueName.lastIndexOf(".") >= 0) {
								String prefix = uniqueName.substring(0, uniqueName.lastIndexOf("."));
								String suffix = uniqueName.substring(uniqueName.lastIndexOf(".") + 1,
																	uniqueName.length());
								uFileName = prefix + "("
										+ temp + ")." + suffix;
							} else {
								uFileName = uniqueName + "(" + temp + ")";
							}
							found = true;
							break;
						}
					}
				}
			}
			return uFileName;
		}
	}

	/**
	 * Turns a remote name into one path component, so it cannot point outside the download
	 * directory. "a/b.mp3" becomes "a_b.mp3", and ".." becomes "_..".
	 */
	private static String localFileName(String name) {
		if (name == null) {
			return null;
		}
		String local = name.replace('/', '_').replace('\\', '_');
		if (local.equals(".") || local.equals("..")) {
			local = "_" + local;
		}
		return local;
	}

	/**
	 * paramBoolean is stored as the task's flag. Flagged tasks skip the Wi-Fi-only rule in
	 * startPendingDownloads. A duplicate is reused instead of added when possible, and
	 * startPendingDownloads runs at the end whether or not anything was added.
	 */
	public final void addDownload(Handler handler, MediaItem mediaItem, boolean paramBoolean) {
		if (mediaItem == null) {
			return;
		}
		if (resolver == null) {
			resolver = DBankApplication.getInstance().getContentResolver();
		}
		if (resolver == null) {
			return;
		}
		File downloadDir = new File(AppConfig.downloadDir);
		boolean dirCreated;
		// If the directory had to be created now, no duplicate check is done and a new task is
		// always added.
		if (!FileUtils.exists(downloadDir)) {
			downloadDir.mkdirs();
			dirCreated = true;
		} else {
			dirCreated = false;
		}
		boolean notadded;
		if (!dirCreated) {
			String saveFileFullName = AppConfig.downloadDir + "/"
					+ localFileName(mediaItem.name);
			synchronized (lock) {
				// The probe carries only md5 and path, so finding a match depends on how
				// DownloadItem.equals compares those fields.
				DownloadItem tdownloadItem = new DownloadItem();
				tdownloadItem.fileMd5 = mediaItem.md5;
				tdownloadItem.filePath = mediaItem.path;
				if (downloadList.contains(tdownloadItem)) {
					DownloadItem existItem = (DownloadItem) downloadList
							.get(this.downloadList.indexOf(tdownloadItem));
					switch (existItem.itemStatus) {
					case 1:// 下载中
					case 3:// 排队中
						notadded = true;
						break;
					// A finished task is queued again only if its file is gone or its MD5 no
					// longer matches. It then gets a fresh unique name, so the old file is never
					// overwritten.
					case 2:// 完成
						File toSaveFile = new File(existItem.savePath);
						if (!FileUtils.exists(toSaveFile)
								|| !FileUtils.computeMd5(toSaveFile).equals(existItem.fileMd5)) {
							existItem.saveName = this.getUniqueFileName(
									AppConfig.downloadDir, existItem.saveName);
							existItem.savePath = AppConfig.downloadDir + "/"
									+ existItem.saveName;
							existItem.itemStatus = 3;
							updateTaskInDb(existItem);
						}
						notadded = true;
						break;
					// Stopped or failed tasks are always queued again under a fresh unique name.
					case 4:// 停止下载
					case 5:// 失败
						existItem.saveName = this.getUniqueFileName(
								AppConfig.downloadDir, existItem.saveName);
						existItem.savePath = AppConfig.downloadDir + "/"
								+ existItem.saveName;
						existItem.itemStatus = 3;
						updateTaskInDb(existItem);
						notadded = true;
						break;
					default:
						notadded = false;
						break;

					}
				} else {
					notadded = false;
				}
			}
		} else {
			notadded = false;// 允许下载
		}
		if (!notadded) {
			DownloadItem downloadItem = new DownloadItem();
			downloadItem.itemName = mediaItem.name;
			downloadItem.filePath = mediaItem.path;
			downloadItem.itemSize = mediaItem.size;
			downloadItem.saveName = getUniqueFileName(AppConfig.downloadDir, localFileName(mediaItem.name));
			downloadItem.fileMd5 = mediaItem.md5;
			downloadItem.savePath = AppConfig.downloadDir + "/"
					+ downloadItem.saveName;
			int temp = downloadItem.itemName.lastIndexOf('.');
			if (temp == -1) {
				downloadItem.retryCount = 9;
			} else {
				downloadItem.retryCount = MediaUtil.fileTypeCode(downloadItem.itemName.substring(temp + 1));
			}
			downloadItem.setHandler(handler);
			downloadItem.downloadTime = MediaUtil.currentTimestamp();
			downloadItem.priority = 0;
			downloadItem.itemStatus = 3;// 将添加到数据库
			downloadItem.flagged = paramBoolean;
			// The task is inserted first so that the new row id can be read from the returned Uri.
			// Its last path segment is parsed, so ".../42" gives rowId 42.
			Uri uri = resolver.insert(DownloadItemColumns.uri, downloadItem.toContentValues());
			downloadItem.rowId = Integer.parseInt(uri.getPath().substring(
					uri.getPath().lastIndexOf("/") + 1));
			boolean addTop;
			synchronized (lock) {
				if (paramBoolean) {
					addTop = true;
				} else {
					addTop = false;
				}
				downloadList.add(0, downloadItem);
			}
			if (downloadItem.itemStatus != 3) {
				downloadItem.itemStatus = 3;
			}
			if (addTop) {
				downloadItem.flagged = true;
			} else {
				downloadItem.flagged = false;
			}
			// Written again so the row matches the final in-memory fields, including the flag.
			this.updateTaskInDb(downloadItem);
		}
		startPendingDownloads();
		AppConfig.lastErrorCode = 1;
	}

    @SuppressWarnings("rawtypes")
	public final void queueTask(DownloadItem item) {
        if (isWifiOnlyBlocked()) {
        	DialogHelper.showToast(AppConfig.appContext, R.string.download_wifi_info, 0);
        }
        if ((item.itemStatus != 3) && (item.itemStatus != 2))
            item.itemStatus = 3;
        item.flagged = false;
        updateTaskInDb(item);
        startPendingDownloads();
    }

    @SuppressWarnings("static-access")
	public final void deleteTask(DownloadItem item, boolean withFile) {
    	if(item == null) {
    		return;
    	}
    	if(item.getCallback() != null) {
    		item.getCallback().execute();
    		item.setCallback(null);
    	}
    	synchronized(lock) {
    		if(downloadList.contains(item)) {
    			downloadList.remove(item);
    		}
    		activeList.remove(item);
    	}
        if (withFile) {
        	FileUtils.deleteFile(item.savePath);
        }
        if (resolver == null){
            resolver = DBankApplication.getInstance().getContentResolver();
        }
        String str = "_id = " + item.rowId;
        resolver.delete(DownloadItemColumns.uri, str, null);
        DialogHelper.showToast(AppConfig.appContext, R.string.download_delete_success, 0);
        refreshNotification();
    }

    @SuppressWarnings("rawtypes")
	public final boolean isFileDownloading(String filePath) {
    	boolean result = false;
    	synchronized(lock) {
    		if (this.downloadList == null || filePath == null)
    			return result;
    		for (int i=0; i<this.downloadList.size(); i++){
    			DownloadItem item = (DownloadItem) downloadList.get(i);
    			if ((item.itemStatus == 1) || (item.itemStatus == 3)) {
    				if (filePath.equals(item.savePath)){
    					result = true;
    					break;
    				}
    			}
    		}
    	}
    	return result;
    }

    @SuppressWarnings({ "rawtypes", "unused" })
	public final void startPendingDownloads() {
        if (!DBankApplication.getInstance().isConnected2()) {
        	return;
        }
        int freeCount = 3 - activeList.size();
        if (freeCount > 0) {
	        int countQueued = 0;
	        Iterator it = downloadList.iterator();
	        while (it.hasNext()) {
	        	DownloadItem di0 = (DownloadItem)it.next();
	        	if (di0.itemStatus == 3) {
	        		countQueued++;
	        	}
	        }
	        // Returns early when nothing is queued, so the Wi-Fi state is not checked and the lock
	        // is not taken.
	        if (countQueued <= 0) {
	        	return;
	        }

	        boolean isWIFI = DBankApplication.getInstance().isWifiConnected();
	        synchronized (lock) {
		        int count = downloadList.size();
		        for (int i = 0; i < count; i++) {
		        	currentDownload =(DownloadItem) downloadList.get(i);
		        	if (currentDownload.itemStatus == 3){
		        		// Eligible means flagged, Wi-Fi-only switched off, or Wi-Fi connected, and
		        		// not already started.
		        		if ((currentDownload.flagged || !wifiOnly || isWIFI)
		        				&& !activeList.contains(currentDownload)) {
			        		DownloadItem di = currentDownload;
			        		if ((di.itemStatus == 3)
			        				&& (di.savePath != null) && (!di.savePath.equals(""))) {
			        			// Creates the parent directory, everything up to the last "/", so
			        			// the file can be written even if the folder was removed.
			        			String pathToCreate = di.savePath.substring(0, di.savePath.lastIndexOf("/") + 1);
			        			File fileToCreate = new File(pathToCreate);
			        			if (!FileUtils.exists(fileToCreate)) {
			        				fileToCreate.mkdirs();
			        			}
			        			if (di.getHandler() == null) {
			                        di.setHandler(AppConfig.downloadManager);
			        			}
			        			// The downloading status is saved before the request is built, so
			        			// a reload in between re-queues this task.
			        			di.itemStatus = 1;
			        			updateTaskInDb(di);
			        			DownloadFileRequest dfTask = new DownloadFileRequest("https://api.cloudstore.example/rest.php");
			        			dfTask.setHandler(di.getHandler());
			        			dfTask.setDownloadInfo(di);
			        			di.downloader = dfTask;
			                    // The request names its file as a one-element JSON array holding
			                    // the remote path.
			                    String filelist = new JsonArray().add(di.filePath).toString();
			                    dfTask.setFiles(filelist);
			        			// The notification is only touched after onLogin. It is created
			        			// and shown for the first started task, and later starts only
			        			// update the remaining count.
			        			if (initialized) {
			                        if (notifier == null) {
			                        	notifier = new DownloadNotification(AppConfig.currentActivity, notificationId);
			                        }
			                        if (notifier.getNotification() == null) {
			                        	ContextWrapper context = DBankApplication.getInstance();
			                        	notifier.setAction("download");
			                        	notifier.show(context.getResources().getText(R.string.download_text)
			                                    + MediaUtil.truncateName(di.itemName), countActiveTasks());
			                        	notifier.setTitle(di.filePath);
			                        } else if (notifier != null) {
			                        	notifier.updateRemainNumber(countActiveTasks());
			                        }
			        			}
			        		}
			        		// Counts against the limit of three until a method removes it from
			        		// activeList: completeTask, failTask, pauseTask, deleteTask,
			        		// cancelAllDownloading or clearAll.
			        		activeList.add(currentDownload);
			        		freeCount--;
		        		}
		        		if (freeCount <= 0) {
		        			break;
		        		}
		        	}
		        }
	        }
        }
    }

	@SuppressWarnings("unchecked")
	public final void pauseTask(DownloadItem downloadItem) {
		if (downloadItem == null) {
			return;
		}

        if ((downloadItem.getCallback() != null)
                && (resolver != null)) {
        	if(downloadItem.downloader != null) {
        		((DownloadFileRequest)downloadItem.downloader).cancelInit();
        	}

            if ((downloadItem.getCallback() != null)
                    && (downloadItem.getCallback().getListener() != null)) {
    			Log.v("mira", "pause");
    			((DownloadTask)downloadItem.getCallback().getListener()).disableNotify();
    			((DownloadTask)downloadItem.getCallback().getListener()).applyHeaders();
    			downloadItem.setCallback(null);
    		}
        }
		if (downloadItem.itemStatus != 4) {
			downloadItem.itemStatus = 4;
		}
		synchronized (lock) {
	        if(activeList.contains(downloadItem)) {
	        	activeList.remove(downloadItem);
	        }
        }
		if (downloadItem.downloader != null) {
			downloadItem.downloader = null;
		}
		updateTaskInDb(downloadItem);
		if ((AppConfig.currentActivity instanceof DownloadManagerActivity)) {
			((DownloadManagerActivity) AppConfig.currentActivity).reloadList();
		}
		startPendingDownloads();
	}

	/**
	 * Stops the refresh timer and empties both lists and all of the app's notifications. Database
	 * rows are left as they are. A cancelled Timer cannot be scheduled again, so only a new
	 * instance can resume periodic starts.
	 */
	public final void clearAll() {
		instance = null;
        if (timerTask != null) {
        	timerTask.cancel();
        }
        if (timer != null) {
        	timer.cancel();
        }
        initialized = false;
        synchronized (lock) {
        	downloadList.clear();
        	activeList.clear();
        }
        if (notificationManager != null) {
        	notificationManager.cancelAll();
        }
        Logger.log(TAG, "clearAllDownloadData done!");
    }


	/**
	 * Only refreshes the notification and the download screen. It changes neither the task's
	 * status nor the lists.
	 */
	public final void cancelTask(DownloadItem item) {
        if ((item != null) && (resolver != null)) {
        	refreshNotification();
        	refreshDownloadActivity();
        }
        if (item != null)
            Logger.log(TAG, "onCancelTask(): " + item.itemName + ", and the current status is: " + item.itemStatus);
    }

	/**
	 * Like cancelTask, but it also tries to start queued tasks.
	 */
	public final void refreshTask(DownloadItem item) {
        if ((item != null) && (resolver != null)) {
           refreshNotification();
           refreshDownloadActivity();
           startPendingDownloads();
        }
    }

	/**
	 * Progress is updated only for the task whose remote path is the notification's title, so
	 * other running tasks do not overwrite it. The download screen is refreshed in every case.
	 */
	public final void onTaskProgress(DownloadItem item){
		if (item != null && notifier != null && initialized && item.filePath.equals(notifier.getTitle())){
			int progress = MediaUtil.percent(item.lastUpdate, item.itemSize);
			notifier.updateProgress(progress);
		}
		refreshDownloadActivity();
	}

	/**
	 * Every downloading task has its callback run and is put back to queued (3), out of
	 * activeList. Nothing is started here, so these tasks resume on a later startPendingDownloads
	 * call.
	 */
	public final void cancelAllDownloading()
	  {
	    synchronized (lock) {
	      if ((downloadList != null) && (this.resolver != null)) {
	        for (int i = 0; i < this.downloadList.size(); i++) {
	          DownloadItem tdownloadItem = (DownloadItem)this.downloadList.get(i);
	          if (tdownloadItem.itemStatus == 1) {
	        	  	if(tdownloadItem.getCallback() != null) {
	        	  		tdownloadItem.getCallback().execute();
	        	  		tdownloadItem.setCallback(null);
	        	  	}
	              	if (tdownloadItem.itemStatus != 3) {
	              		tdownloadItem.itemStatus = 3;
	              	}
		            if(activeList.contains(tdownloadItem)){
		            	activeList.remove(tdownloadItem);
		            }
	            this.updateTaskInDb(tdownloadItem);
	          }
	        }
	      }
	    }
	    Logger.log(TAG, "cancelAllDownloadingTask done!");
	  }

	@SuppressWarnings("unchecked")
	public final synchronized void completeTask(DownloadItem item){
		if ((item != null) && (resolver != null)) {
	        if (item.itemStatus != 2) {
	        	item.itemStatus = 2;
	        }
	        synchronized (lock) {
				if (activeList.contains(item)) {
					activeList.remove(item);
				}
	        }
			if (item.downloader != null) {
				item.downloader = null;
			}
	        updateTaskInDb(item);
	        if(item.getHandler() != null) {
	        	item.getHandler().sendEmptyMessage(55555);
	        }
	        refreshNotification();
	        refreshDownloadActivity();
		}
        if (notifier != null && initialized) {
            notifier.updateRemainNumber(countActiveTasks());
        }
        startPendingDownloads();
        Intent intent = new Intent("android.action.filedownloadsuccess");
        intent.putExtra("filePath", item.filePath);
        AppConfig.appContext.sendBroadcast(intent);
	}
	
	/**
	 * Registers a UserMsgReceiver bound to this manager with the shared ActionRegistry.
	 */
	public final void registerNetworkReceiver() {
		ActionRegistry.getInstance().register(new UserMsgReceiver(this));
	}
	
	@SuppressWarnings("unchecked")
	public final void failTask(DownloadItem item){
        if (item.itemStatus != 5) {
        	item.itemStatus = 5;
        }
        synchronized (lock) {
			if (activeList.contains(item)) {
				activeList.remove(item);
			}
		}
		if (item.downloader != null) {
			item.downloader = null;
		}
		updateTaskInDb(item);
		refreshNotification();
        refreshDownloadActivity();
        startPendingDownloads();
	}

	/**
	 * Reads finished rows straight from the database, not from downloadList. Only md5, remote
	 * path, rowId and savePath are filled in. With no resolver or a null cursor, the result is an
	 * empty list.
	 */
	public final List listCompletedTasks() {
	    List list = new ArrayList();
	    if (this.resolver == null) {
	      this.resolver = AppConfig.currentActivity.getContentResolver();
	    }
	    if (this.resolver != null) {
	    	Cursor cursor = this.resolver.query(DownloadItemColumns.uri, 
			        null, "itemStatus = 2", null, null);
	      if (cursor != null) {
	    	  while (cursor.moveToNext()) {
	    		  DownloadItem downloadItem = new DownloadItem();
	    		  downloadItem.fileMd5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
	    		  downloadItem.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
	    		  downloadItem.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
	    		  downloadItem.savePath = cursor.getString(cursor.getColumnIndex("savePath"));
	    		  list.add(downloadItem);
	    	  }
	        cursor.close();
	        return list;
	      }
	    }
	    return list;
	  }

	  /**
	   * Sets and saves the downloading status only. activeList is not changed, so the limit of
	   * three is not affected.
	   */
	  public final void markDownloading(DownloadItem downloadItem)
	  {
	    if (downloadItem != null) {
	      if (downloadItem.itemStatus != 1) {
	    	  downloadItem.itemStatus = 1;
	      }
	      updateTaskInDb(downloadItem);
	    }
	  }

}
