/*
 * Holds one file or folder entry together with its thumbnail state for list display and provider
 * storage. bindPosition records the row's list position. When neither the application cache nor
 * PhotoCache holds the thumbnail, it starts a RestRequest answered by ThumbHandler, which reads
 * position, listView, photoView and fetchCancelled from this object; cancelLoad stops that
 * request. loadThumbnail fetches a larger picture through ThumbnailLoader and tracks progress in
 * loadState, and saveThumbnail writes the result as a JPEG. compareTo sorts by the static sortMode
 * and sortAscending, while equals and hashCode use only the path.
 */
package com.huawei.dbank.mediaq.model;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.AbsListView;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.filecache.PhotoCache;
import com.huawei.dbank.mediaq.request.RestRequest;
import com.huawei.dbank.mediaq.request.ThumbnailLoader;
import com.huawei.dbank.mediaq.util.MediaUtil;
import com.huawei.dbank.mediaq.util.PhotoView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MediaItem implements Comparable{

	/**
	 * Set by bindPosition and showCachedThumb; ThumbHandler checks position against listView's
	 * visible range before drawing.
	 */
	int position;
	AbsListView listView;
	
	// Row _id in the provider.
	public int id;
	public String name;   
	public String path;
	public Bitmap thumbnail;
	public String thumbPath;
	public int type;
	public int kindCode;
	public long size;   
	public String modifyTime;
	public String createTime;
	public int fileCount;
	public int dirCount;
	public String md5;
	public String fileType;
	public boolean photoSupported;
	public String parentPath;
	public boolean isDirectory;
	public boolean hasThumb;
	public boolean infoLoaded;
	public int systemType;
	public boolean thumbRequested;
	public boolean thumbLoaded;
	public boolean dirty;
	public boolean selected;
	
	
	PhotoView photoView;
	/**
	 * Created by bindPosition as a ThumbHandler for this item; the row at position 0 also sends it
	 * message 100860 to redraw the list.
	 */
	Handler loadHandler;
	Handler uiHandler;
	RestRequest loader;
	public boolean cancelled;
	public int retryCount;
	
	private ThumbnailLoader fetcher;
	
	// 0:未加载 1:加载中 3:已加载 4:加载失败
	public int loadState;
	boolean pending;
	public static int sortMode = 1;//0:type;1:name;2:size;3:date
	public static boolean sortAscending = true;
	/**
	 * Set by cancelLoad and cleared when bindPosition starts a request; ThumbHandler draws nothing
	 * while it is true.
	 */
	boolean fetchCancelled;
	public int loadStep;
	
	public MediaItem() {
		this.cancelled = false;
		this.retryCount = 0;
		this.loadState = 0;
		this.pending = false;
		this.fetchCancelled = false;
		this.loadStep = 0;
	}
	 
	public void setPhotoView(PhotoView photoView) {
		this.photoView = photoView;
	}
	
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		
		values.put("fileName", name);
    	// isDirectory is stored inverted: 0 for a directory and 1 for a file, whereas
    	// isPhotoSupport and isGettedInfo store 1 for true.
    	values.put("isDirectory", isDirectory?0:1);
    	values.put("filePath", path);
    	values.put("fileSize", size);
    	values.put("modifyTime", modifyTime);
    	values.put("createTime", createTime);
    	values.put("fileMD5", md5);
    	values.put("fileParent", parentPath);
    	values.put("filetype", fileType);
    	values.put("isPhotoSupport", photoSupported?1:0);
    	values.put("dirCount", dirCount);
    	values.put("fileCount", fileCount);
    	values.put("isGettedInfo", infoLoaded?1:0);
    	values.put("systemType", systemType);
        
        return values;
	}
	
	public void bindPosition(int position, AbsListView listView) {
		this.position = position;
		this.listView = listView;

		// Nothing is requested when the application cache already holds a bitmap for this path;
		// thumbRequested is left unchanged in that case.
		if (DBankApplication.getInstance().getCache().containsKey(path)) {
			return;
		}

		// A bitmap found in PhotoCache is copied into the application cache, so the next bind
		// returns at the first check.
		Bitmap bitmap = PhotoCache.getInstance().loadPicture(path);
		if (bitmap != null) {
			DBankApplication.getInstance().getCache().put(path, bitmap);
			thumbRequested = true;
			return;
		}
		// 本地缓存中没有缩略图时，通过远程请求获取
		else{
			fetchCancelled = false;
			// Each bind that misses both caches creates a new handler and request; the handler
			// reads this item's fields when the answer arrives.
			loadHandler  = new ThumbHandler(this);
			loader  = new RestRequest(loadHandler, "https://api.cloudstore.example/rest.php");
		    String params = new JsonArray().add(this.path).toString();
		    loader.start(AppConfig.alphaA, AppConfig.alphaA, params);
		    thumbRequested = true;
		}
	}
	
	public void cancelLoad()
	 {
	    // The flag is set first, so an answer already queued for ThumbHandler is not drawn even
	    // after the request is dropped.
	    fetchCancelled = true;
	    if(loader!=null)
	    {
	    	loader.cancel2();
	    	loader = null;
	    }
	 }
	 
	 public void showCachedThumb(int position, AbsListView listView)
		{
			this.position = position;
			this.listView = listView;
			Bitmap bitmap = PhotoCache.getInstance().loadPicture(this.path);
			if(bitmap != null)
			{
				// photoView must be set through setPhotoView before this runs whenever PhotoCache
				// has the picture.
				photoView.setImageBitmap(bitmap);
			}
		}
	
	/* 取消Fetch请求 */
	public void cancelFetch()
	{
		if (fetcher != null) 
		{
			fetcher.release();
		}
	}
	
	@Override
	public int compareTo(Object object) {   
		MediaItem compareItem = (MediaItem) object;   
		int result = 0; // default: equal   
      
		if (compareItem.isDirectory) {   
			// A directory argument whose kindCode is -1 puts this item after it; that check comes
			// before the directory-first rule.
			if (compareItem.kindCode == -1 || (!this.isDirectory)) {   
				return 1;   
			}   
			if (MediaItem.sortMode == 1) // sort by name   
			{   
				String str1 = this.name.toLowerCase();   
				String str2 = compareItem.name.toLowerCase();   
				result = str1.compareTo(str2);   
			} else if (MediaItem.sortMode == 3) // sort by date   
			{   
				String date1 = this.modifyTime;   
				String date2 = compareItem.modifyTime;   
				result = date1.compareTo(date2);   
			}   
			if (!MediaItem.sortAscending) {   
				result *= -1;   
			}   
		} else {   
			// Directories come before files, and the sign flip below never applies to this early
			// return.
			if (this.isDirectory) {   
				return -1;   
			}   
           
			if (MediaItem.sortMode == 0)// sort by kind   
			{   
				if (this.kindCode != compareItem.kindCode) {   
					// Yields -1 or 1 by comparison, so a large difference never has to fit in the
					// int result.
					result = this.kindCode > compareItem.kindCode ? 1 : -1;   
				}   
			} else if (MediaItem.sortMode == 1) // sort by name   
			{      
				String name1 = this.name.toLowerCase();   
				String name2 = compareItem.name.toLowerCase();   
				result = name1.compareTo(name2);   
			} else if (MediaItem.sortMode == 2) // sort by size   
			{   
				if (this.size != compareItem.size) {   
					result = this.size > compareItem.size ? 1 : -1;   
				}   
			} else // sort by date   
			{   
				// modifyTime is compared as text; a null modifyTime on this item throws
				// NullPointerException.
				String date1 = this.modifyTime;   
				String date2 = compareItem.modifyTime;   
				result = date1.compareTo(date2);   
			}   
			if (!MediaItem.sortAscending) {   
				result *= -1;   
			}   
		}   
		return result;   
	}
	
	public final void loadThumbnail() {
		// Runs only from state 0, so a finished (3) or failed (4) load is not retried here.
		// fetcher is non-null only until getBitmap has been read, so cancelFetch can act only
		// during load.
		if(this.loadState == 0) {
			this.fetcher = new ThumbnailLoader(this.uiHandler, "https://api.cloudstore.example/rest.php");
		    String params = new JsonArray().add(this.path).toString();
		    
		    this.loadState = 1;
		    // Requests 80% of each dimension; for example, a screenWidth of 200 gives 160.
		    this.fetcher.load((int)(AppConfig.screenWidth * 0.8), (int)(AppConfig.screenHeight * 0.8), params);
		    this.thumbnail = this.fetcher.getBitmap();
		    this.fetcher = null;
		    if(this.thumbnail != null) {
		    	this.loadState = 3;
		    } else {
		    	this.loadState = 4;
		    }
		}
	}
	
	public final void saveThumbnail() {
		// Saving happens only while AppConfig.isOnline is true. A null thumbnail makes compress
		// throw, and the last catch logs that.
		if(AppConfig.isOnline && !"/sdcard/DBank/temp/".equals("")) {
			
			MediaUtil.ensureDirectories();
			
			if(this.thumbPath == null || this.thumbPath.equals("")) {
				// A missing thumbPath is built from the temp folder, the MD5 and the screen size
				// suffix; md5 "ab12" with suffix "_s" gives "/sdcard/DBank/temp/ab12_s".
				thumbPath = "/sdcard/DBank/temp/" + this.md5 + AppConfig.screenSizeSuffix;
			}
			
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(this.thumbPath);
				
				// Written as JPEG at quality 70; the finally block closes the stream whether or
				// not the write succeeded.
				this.thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
				outStream.flush();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        
        if (object == null) {
            return false;
        }
        
        if (getClass() != object.getClass()) {
            return false;
        }
        
        MediaItem item = (MediaItem) object;
        // Equality rests on path alone, matching hashCode, so two items for the same path are
        // equal whatever their other fields hold.
        if (this.path == null) {
            if (item.path != null) {
                return false;
            }
        } else if (!this.path.equals(item.path)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        return 31 + (this.path == null ? 0 : this.path.hashCode());
    }

    /** Download state of the row, drawn by the file list (ui.directorylist). */
    public int downloadState;
}
