/*
 * Describes one download: the remote file it copies, where it is saved, its progress and status,
 * and the request, UI handler and cancel callback that DownloadQueue attaches. toContentValues
 * turns the stored fields into a provider row. equals and hashCode identify an item by its MD5 and
 * remote path together.
 */
package com.huawei.dbank.mediaq.model;

import android.content.ContentValues;
import android.os.Handler;

import com.huawei.dbank.base.service.taskpool.TaskHandle;
import com.huawei.dbank.mediaq.request.BaseRequest;

public final class DownloadItem extends BaseItem {
	// Row _id in the provider.
	public int rowId;
	public String itemName;
	public String filePath;
	public long itemSize;
	public String savePath;
	public String saveName;
	public String downloadUrl;
	public long progressBytes;
	public String downloadTime;
	public long lastUpdate;
	public int retryCount;
	public int itemStatus;
	public int priority;
	public String fromWhere = "";
	public String fileMd5 = "";
	public boolean flagged = false;
	
	
	public BaseRequest downloader;
	
	private  Handler handler;
	/**
	 * Set when a request is executed so that a cancel in DownloadQueue can run it once and then
	 * clear it.
	 */
	protected TaskHandle callback = null;
	public Object lock = new Object();
	
	public TaskHandle getCallback() {
		return callback;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void setCallback(TaskHandle callback) {
		this.callback = callback;
	}
	public Handler getHandler() {
		return handler;
	}
	
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		
		values.put("itemName", itemName);
		values.put("itemSize", itemSize);
		values.put("filePath", filePath);
		values.put("savePath", savePath);
		values.put("saveName", saveName);
		values.put("itemStatus", itemStatus);
		// Nullable text fields are written as empty strings instead of null; itemName, filePath,
		// savePath and saveName are written as they are.
		values.put("downloadURL", downloadUrl == null ? "" : downloadUrl);
		values.put("downloadTime", downloadTime == null ? "" : downloadTime);
		values.put("fromWhere", fromWhere == null ? "" : fromWhere);
		values.put("fileMD5", fileMd5 == null ? "" : fileMd5);
		// The boolean flag goes into the generic data1 column as "1" or "0".
		values.put("data1", flagged ? "1" : "0");
		
		return values;
	}
	
	@Override
	public boolean equals(Object pObject) {
		if (this == pObject) {
            return true;
        }
		
		if (pObject == null) {
            return false;
        }
		
		if (getClass() != pObject.getClass()) {
            return false;
        }
		
		DownloadItem item = (DownloadItem) pObject;
		
		// Both fields are compared with null handled on each side, so two items whose MD5 and path
		// are both null are equal.
		if (this.fileMd5 == null) {
			if (item.fileMd5 != null) {
				return false;
			}
		} else if (!this.fileMd5.equals(item.fileMd5)) {
			return false;
		}
		
		if (this.filePath == null) {
			if (item.filePath != null) {
				return false;
			}
		} else if (!this.filePath.equals(item.filePath)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		int result = 0;
		// Uses the same two fields as equals, so equal items hash alike; with both fields null the
		// result is 31 * 31 = 961.
		result = 31 + (this.fileMd5 == null ? 0 : this.fileMd5.hashCode());
		return result * 31 + (this.filePath == null ? 0 : this.filePath.hashCode());
	}
}
