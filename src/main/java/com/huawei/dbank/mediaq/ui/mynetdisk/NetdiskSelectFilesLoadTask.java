/*
 * Reads the children of the picker's rootPath from FileItemDao on a background thread. Back on the
 * UI thread, it swaps them into the adapter's item list. The Boolean passed in comes back as the
 * result and decides whether a directory request follows the database load.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;

import com.huawei.dbank.mediaq.filecache.FileItemDao;
import com.huawei.dbank.mediaq.model.MediaItem;

import java.util.ArrayList;

/**
 * 从数据库异步读取项目列表
 * 
 */
final class NetdiskSelectFilesLoadTask extends AsyncTask
{

	final NetdiskSelectFilesActivity activity;
	private String curPath;
	private ArrayList loadedItems;

	NetdiskSelectFilesLoadTask(NetdiskSelectFilesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] parm)
	{

		// execute must be given a Boolean[] so that parm is that array; a bare Boolean would be
		// wrapped in an Object[], and this cast would fail.
		final Boolean isRefresh = ((Boolean[]) parm)[0];
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		String path = activity.rootPath;
		curPath = path;
		
		Log.v("move or copy", "开始读取数据库数据！");
		loadedItems = FileItemDao.getInstance().listChildren(activity.rootPath);
		Log.v("move or copy", "读取数据库数据完成！");

		return isRefresh;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute(result);

		// Results are dropped if rootPath changed while the load ran.
		if(curPath.equals(activity.rootPath))
		{
			// 刷新UI
			Log.v("move or copy", "开始刷新UI");
			if (activity.primaryAdapter != null)
			{
				if(activity.currentItems == null)
				{
					activity.currentItems = new ArrayList();
				}
				if(activity.currentItems != null)
				{
					// hasThumb is carried over from old items matched by equality, so known
					// thumbnails survive the reload.
					for (MediaItem item : (ArrayList<MediaItem>) activity.currentItems) {
						if (item.hasThumb && loadedItems.contains(item)) {
							((MediaItem) loadedItems.get(loadedItems.indexOf(item))).hasThumb = true;
						}
					}
				}
	
				activity.currentItems.clear();
				activity.currentItems.addAll(loadedItems);
				activity.primaryAdapter.setItems(activity.currentItems);
	
				// currentItems already holds the elements, so clearing the loaded list leaves the
				// adapter's items intact.
				loadedItems.clear();
	
				boolean b = ((Boolean) result).booleanValue();
	
				// With the refresh flag, the adapter shows refreshing and loadDirectory requests
				// the folder again.
				if (b) {
					activity.primaryAdapter.setRefreshing(true);
					activity.loadDirectory(activity.rootPath, activity.uiHandler); // 调用请求目录和显示目录
				} else {
					activity.primaryAdapter.setRefreshing(false);
				}
	
				activity.primaryAdapter.notifyDataSetChanged();
	
			}
			activity.updateSelectAllButton();
			
	
			Log.v("move or copy", "刷新UI完成");
		}
	}

}
