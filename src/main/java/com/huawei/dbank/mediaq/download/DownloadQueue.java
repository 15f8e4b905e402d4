/*
 * Tracks file downloads. enqueueDownload builds a DownloadItem and a DownloadFileRequest for a
 * media item, records both by path, and appends the request to a queue whose head is the only
 * request given its file list. advanceQueue drops the head and passes the file list to the next
 * request, while removeRequest and the cancel methods unlink or stop requests. currentTask is
 * shared state: enqueueDownload, selectTask, startApkUpload and advanceQueue overwrite it, and
 * postCurrentTask, cancelCurrent and removeCurrentTask act on it.
 */
package com.huawei.dbank.mediaq.download;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.request.DownloadFileRequest;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class DownloadQueue {
	private static DownloadQueue instance;
	
	/**
	 * Keyed by remote file path, as are tasksById and requests; only removeTask and
	 * removeCurrentTask take entries out.
	 */
	private Map tasksByUrl = new Hashtable();
	/**
	 * Filled only by addTask and read only by cancelTask, so cancelTask finds only tasks
	 * registered through addTask, not those made by enqueueDownload.
	 */
	private Map tasksById = new Hashtable();
	private Map requests = new Hashtable();
	
	/**
	 * Requests in order; a request gets its file list only when it is, or becomes, the head.
	 */
	private List queue = new Vector();
	
	DownloadItem currentTask;
	
	private DownloadQueue() {
	}

	public static DownloadQueue getInstance() {
		if(instance == null){
			instance = new DownloadQueue();
		}
		return instance;
	}
	
	/**
     * 登记一个下载任务<br/>
     * @param dtask
     */
    public final void addTask(DownloadItem dtask) {
    	this.tasksById.put(dtask.filePath, dtask);
    	this.tasksByUrl.put(dtask.filePath, dtask);
    }
    
	public final void removeRequest(MediaItem pItem) {
		DownloadFileRequest request = null;
		
		if (this.requests.containsKey(pItem.path)) {
			request = (DownloadFileRequest) this.requests.get(pItem.path);
			this.requests.remove(pItem.path);
		}
		
		// When the removed request is the head, advanceQueue drops it and promotes the next one;
		// otherwise it is just taken out. An unknown path leaves request null, which matches no
		// queued entry, so nothing changes.
		if (this.queue.size() > 0 && this.queue.get(0) == request) {
			this.advanceQueue();
		} else if (this.queue.contains(request)) {
			this.queue.remove(request);
		}
	}
	
    /**
     * 文件下载入列,然后,进入下载流程<br/>
     * @param item
     * @param handler
     */
    public final void enqueueDownload(MediaItem item, Handler handler) {
    	// Holds the queue lock, which cancelTask and cancelCurrent also take; removeRequest and
    	// advanceQueue change the queue without it.
    	synchronized(queue) {
    		if(item != null) {
    			DownloadItem dtask = new DownloadItem();
    			
    			dtask.itemName = item.name;
    			dtask.filePath = item.path;
    			dtask.itemSize = item.size;
    			dtask.fileMd5 = item.md5;
    			dtask.saveName = DownloadManager.getInstance().getUniqueFileName(AppConfig.downloadDir, item.name);
    			dtask.savePath = AppConfig.downloadDir + "/" + dtask.saveName;
    			dtask.setHandler(handler);
    			dtask.itemStatus = 3;
    			
    			this.currentTask = dtask;
    			this.tasksByUrl.put(item.path, dtask);
    			
				DownloadFileRequest request = new DownloadFileRequest("https://api.cloudstore.example/rest.php");
    			request.setHandler(handler);
				request.setRequestId(5000);
    			request.setDownloadInfo(dtask);
    			currentTask.downloader = request;
    			
    			this.queue.add(request);
    			this.requests.put(item.path, request);
    			
    			// Only a request that lands in an empty queue gets its file list now. For example,
    			// enqueuing A then B sets A's list at once and B's when advanceQueue removes A.
    			if (this.queue.size() == 1) {
    				request.setFiles(new JsonArray().add(currentTask.filePath).toString());
    			}
    		}
    	}
    }
    
    public final void startApkUpload(String pServerPath, Handler pHandler, String pCachePath) {
    	// A null or blank server path starts nothing and sends message 1020 to pHandler instead.
    	if (pServerPath != null && !pServerPath.trim().equals("")) {
    		DownloadItem item = new DownloadItem();
    		
    		item.itemName = "dbank_upload.apk";
    		item.saveName = "dbank_upload.apk";
    		item.downloadUrl = pServerPath;
    		// pCachePath is joined with no separator, so it must end with one; "/cache/" gives
    		// "/cache/dbank_upload.apk".
    		item.savePath = pCachePath + item.saveName;
    		item.setHandler(pHandler);
    		currentTask = item;
    		
    		DownloadFileRequest request = new DownloadFileRequest(pServerPath);
    		request.setDownloadInfo(item);
    		request.setHandler(pHandler);
    		
    		// This request runs at once and never enters the queue or the maps; its handle is kept
    		// so cancelCurrent can run it while this item is current.
    		currentTask.setCallback(request.execute());
    	} else {
    		pHandler.sendMessage(pHandler.obtainMessage(1020));
    	}
    }
    
    
    public final void advanceQueue() {
    	if (this.queue.size() == 0) {
    		return;
    	}
    	
    	this.queue.remove(0);
    	
    	if (this.queue.size() != 0) {
    		// The item returned by notifyEnd becomes currentTask, and its filePath becomes the new
    		// head's file list.
    		this.currentTask = ((DownloadFileRequest) this.queue.get(0)).notifyEnd();
    		((DownloadFileRequest) this.queue.get(0)).setFiles(new JsonArray().add(currentTask.filePath).toString());
    	}
    }
    
    public final void removeTask(DownloadItem pItem) {
    	if (pItem != null && this.tasksByUrl.containsKey(pItem.filePath)) {
    		this.tasksByUrl.remove(pItem.filePath);
    	}
    }
    
    public final void selectTask(MediaItem pItem) {
    	if (pItem != null && this.tasksByUrl.containsKey(pItem.path)) {
    		this.currentTask = (DownloadItem) this.tasksByUrl.get(pItem.path);
    	}
    }
    
    public final void postCurrentTask() {
    	// currentTask must already be set, for example by selectTask or enqueueDownload; the
    	// message carries code 1 and the item.
    	Handler handler = currentTask.getHandler();
    	if (handler != null) {
    		handler.sendMessage(handler.obtainMessage(1, currentTask));
    	}
    }
    
    public final void cancelTask(MediaItem pItem) {
    	// Looked up before taking the lock.
    	DownloadItem downloadTask = (DownloadItem) this.tasksById.get(pItem.path);
    	
    	synchronized (this.queue) {
    		if (downloadTask != null) {
    			// The stored callback runs once and is then cleared, so a second cancel does not
    			// run it again.
    			if (downloadTask.getCallback() != null) {
    				downloadTask.getCallback().execute();
    				downloadTask.setCallback(null);
    			}
    			
    			if(downloadTask.downloader != null) {
    				downloadTask.downloader.cancel();
    			}
    		}
    	}
    }
    
    public final void removeCurrentTask() {
    	String url = null;
    	
    	// Finds the key whose value is this exact object (identity, not equals) and removes only
    	// the first match. The break stops iteration right after the map changes.
    	if (this.tasksByUrl.containsValue(this.currentTask)) {
    		Iterator iterator = this.tasksByUrl.keySet().iterator();
    		while (iterator.hasNext()) {
    			url = (String) iterator.next();
    			DownloadItem task = (DownloadItem) this.tasksByUrl.get(url);
    			if (task == this.currentTask) {
    				this.tasksByUrl.remove(url);
    				break;
    			}
    		}
    	}
    }
    
    public final void cancelCurrent() {
    	synchronized(queue) {
    		if(currentTask != null) {
    			if(currentTask.getCallback() != null) {
    				currentTask.getCallback().execute();
    				currentTask.setCallback(null);
    			}
    			
    			if(currentTask.downloader != null) {
    				currentTask.downloader.cancel();
    			}
    		}
    	}
    }
}
