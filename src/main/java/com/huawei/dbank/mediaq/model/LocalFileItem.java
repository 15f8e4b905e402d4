/*
 * Describes one local file or directory, reading its size, parent path, formatted size and
 * modification time from disk when constructed. compareTo orders items by the static sortMode and
 * sortAscending, which every instance shares. Changing either of those fields therefore changes
 * how every list is sorted afterwards.
 */
package com.huawei.dbank.mediaq.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.filecache.FileItemDao;
import com.huawei.dbank.mediaq.util.MediaUtil;
import com.huawei.dbank.mediaq.util.PhotoView;

import java.io.File;

public final class LocalFileItem implements Comparable {

	public static int sortMode = 1;//0:type;1:name;2:size;3:date
	public static boolean sortAscending = true;
	
	public String path;   
	public String name = null;   
	public int kind;
	public String sizeText = null;  
	public long size;   
	public String dateText = null;
	public String parentPath;
	public boolean isDirectory = false;
	public boolean selected = false;
	
	public Drawable thumbnail = null;
	PhotoView photoView;
	boolean loaded = false;
	
	Handler loadHandler = new PhotoLoadHandler(this);
	
	public LocalFileItem(String name, String path, int type, boolean isDirectory){
		this.name = name;   
		this.kind = type;
		this.sizeText = null;  
		this.path = path;
		this.isDirectory = isDirectory;  
		
		File file = new File(path);   
        // File.length returns 0 for a missing path and an unspecified value for a directory, so
        // size is meaningful only for existing files.
        long size = file.length();   
        this.size = size;   
        this.parentPath = file.getParent();
        
        // dateText is still null at this point in the constructor, so this block runs for every
        // new item.
        if (dateText == null) {   
            File f = new File(this.path);   
            sizeText = MediaUtil.formatSize(f.length());    
                FileItemDao dao = FileItemDao.getInstance();   
                Activity current = AppConfig.currentActivity;
                dateText = dao.formatTime(f.lastModified());   
        }   
        String date = this.dateText;
	}
	
	@Override
	public int compareTo(Object object) {   
		LocalFileItem compareItem = (LocalFileItem) object;   
		int result = 0; // default: equal   
      
		// Directories sort before files in both branches; a file compared with a directory returns
		// 1, and a directory compared with a file returns -1.
		if (compareItem.isDirectory) {   
			if (!this.isDirectory) {   
				return 1;   
			}   
			// Of two directories with different kinds, one whose kind is -1 comes first, and this
			// early return is not reversed by sortAscending.
			if (this.kind != compareItem.kind && (this.kind == -1 || compareItem.kind == -1)) {   
				return this.kind == -1 ? -1 : 1;   
			}   
			// Directories use only name (1) and date (3); modes 0 and 2 leave result at 0, so
			// those directories compare as equal.
			if (LocalFileItem.sortMode == 1) // sort by name   
			{   
				String str1 = this.name.toLowerCase();   
				String str2 = compareItem.name.toLowerCase();   
				result = str1.compareTo(str2);   
			} else if (LocalFileItem.sortMode == 3) // sort by date   
			{   
				String date1 = this.dateText;   
				String date2 = compareItem.dateText;   
				// Dates are compared as text, so the order is chronological only as far as the
				// format of dateText sorts that way.
				result = date1.compareTo(date2);   
			}   
			if (!LocalFileItem.sortAscending) {   
				result *= -1;   
			}   
		} else {   
			if (this.isDirectory) {   
				return -1;   
			}   
           
			if (LocalFileItem.sortMode == 0)// sort by kind   
			{   
				if (this.kind != compareItem.kind) {   
					// Yields -1 or 1 by comparison rather than subtraction, so large differences
					// never have to fit in the int result.
					result = this.kind > compareItem.kind ? 1 : -1;   
				}   
			} else if (LocalFileItem.sortMode == 1) // sort by name   
			{      
				String name1 = this.name.toLowerCase();   
				String name2 = compareItem.name.toLowerCase();   
				result = name1.compareTo(name2);   
			} else if (LocalFileItem.sortMode == 2) // sort by size   
			{   
				if (this.size != compareItem.size) {   
					result = this.size > compareItem.size ? 1 : -1;   
				}   
			} else // sort by date   
			{   
				String date1 = this.dateText;   
				String date2 = compareItem.dateText;   
				result = date1.compareTo(date2);   
			}   
			// Descending order only flips the sign; the early returns for directories and files
			// above are never flipped.
			if (!LocalFileItem.sortAscending) {   
				result *= -1;   
			}   
		}   
		return result;   
	}
}
