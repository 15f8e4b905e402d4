/*
 * Backs the selector's list with the subdirectories of one path and handles taps on them. The
 * activity calls loadDirectory with its currentDir. The adapter fills items with LocalFileItem
 * entries, sorts them and notifies the ListView, which then pulls rows through getView using
 * ViewHolder tags. Tapping a directory row writes its path into the activity's currentDir and
 * calls refreshViews, which calls loadDirectory again. The activity and the adapter therefore
 * share currentDir as their navigation state.
 */
package com.huawei.dbank.mediaq.ui.localfile;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.model.LocalFileItem;
import com.huawei.dbank.mediaq.shell.ProcessManager;
import com.huawei.dbank.mediaq.util.MediaUtil;
import com.huawei.dbank.mediaq.util.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FileListAdapter extends BaseAdapter
  implements AdapterView.OnItemClickListener
{
  final LocalDirSelectorActivity activity;
  private Context context;
  /**
   * Raw list of LocalFileItem objects. It is cleared and refilled in place on each load, so
   * getItem positions are valid only until the next loadDirectory.
   */
  private ArrayList items;

  public FileListAdapter(LocalDirSelectorActivity paramLocalDirSelectorActivity, Context paramContext)
  {
	  this.activity = paramLocalDirSelectorActivity;
	  this.context = paramContext;
	  this.items = new ArrayList();
  }

  /**
   * Builds the listing for paramString. paramString must be non-null, since equals is called on
   * it.
   */
  public final void loadDirectory(String paramString)
  {
	    ProcessManager.getInstance();
	    ArrayList localArrayList = this.items;
	    localArrayList.clear();
	    File[] arrayOfFile;
	    // The mount roots get special handling. With two or more storage volumes left after
	    // filterParentPaths, each volume path becomes one entry; for example, two volumes give a
	    // two-element array. With fewer volumes, or if the volume lookup throws, the contents of
	    // the external storage directory are listed instead.
	    if((paramString.equals("/mnt") || paramString.equals("/storage")))
	    {
	      	try
		    {
	      		List localList = MediaUtil.filterParentPaths(MediaUtil.getStorageVolumes());
	      		if(localList.size()<2)
	      		{
	      			String str1 = Environment.getExternalStorageDirectory().getAbsolutePath();
	      			arrayOfFile = new File(str1).listFiles();
	      		}
	      		else
	      		{
	      			arrayOfFile = new File[localList.size()];
	      		    for (int i=0;i<localList.size();i++){
	      			  arrayOfFile[i] = new File((String)localList.get(i));
	      		    }
	      		}
		    }
		    catch(Exception e)
		    {
		    	String str2 = Environment.getExternalStorageDirectory().getAbsolutePath();
		    	arrayOfFile = new File(str2).listFiles();
		    }
	    }
	    else
	    {
	    	File dirFile = new File(paramString);
	    	// listFiles returns null when the path is not a directory or cannot be read, which
	    	// leaves the list empty.
	    	arrayOfFile = dirFile.listFiles();
	    }

	    if ((arrayOfFile != null) && (arrayOfFile.length != 0)){
	        for (int i=0; i<arrayOfFile.length; i++)
	        {
	          int fileType;
	          String fileName = arrayOfFile[i].getName();
	          String lowercaseExt = null;
	          
	          // Hidden entries and plain files are skipped, so only visible directories are added.
	          if (!arrayOfFile[i].isHidden())
	          {
	            if(arrayOfFile[i].isDirectory())
	            {
	            	int j = fileName.lastIndexOf('.');
	            	if (j == -1)
	            		lowercaseExt = null;
	            	else
	            		lowercaseExt = fileName.substring(j + 1).toLowerCase();
	            		
	            	fileType = arrayOfFile[i].isDirectory() ? 1 : MediaUtil.fileTypeCode(lowercaseExt);
	            	
	            	localArrayList.add(new LocalFileItem(fileName, arrayOfFile[i].getAbsolutePath(), fileType, arrayOfFile[i].isDirectory()));
	             }	             
	          }
	       }

	         // sortMode is static on LocalFileItem, so it is set on every load just before sorting
	         // rather than relying on a value left by earlier code.
	         LocalFileItem.sortMode = 1;
	         Collections.sort(localArrayList);
	    }
	    // Runs even when nothing was found, so after clear the list view redraws as empty.
	    notifyDataSetChanged();
   }

  @Override
  public final int getCount()
  {
    return this.items.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // The position doubles as the id, so ids are not stable across reloads.
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder2;
    View localView;
    // Child views are inflated and cached only for new rows. Recycled rows reuse the ViewHolder
    // stored in their tag.
    if (paramView == null)
    {
        localView = LayoutInflater.from(this.context).inflate(R.layout.upload_select_file_list_item, paramViewGroup, false);
        localViewHolder2 = new ViewHolder(this, (byte) 0);
        localViewHolder2.icon = ((PhotoView)localView.findViewById(R.id.file_icon_imgview));
        localViewHolder2.nameText = ((TextView)localView.findViewById(R.id.file_name_txt));
        localViewHolder2.modifyTimeText = ((TextView)localView.findViewById(R.id.file_modify_time_txt));
        localView.setTag(localViewHolder2);
    }
    else{
       localViewHolder2 = (ViewHolder)paramView.getTag();
       localView = paramView;
    }

    if (localViewHolder2 != null)
    {
      LocalFileItem localLocalFileItem = (LocalFileItem)getItem(paramInt);
      if (localLocalFileItem != null)
      {
        PhotoView icon=localViewHolder2.icon;
        boolean isDirectory=localLocalFileItem.isDirectory;
        icon.setImageBitmap(MediaUtil.iconForType(localLocalFileItem.kind));
        localViewHolder2.nameText.setText(localLocalFileItem.name);
        localViewHolder2.modifyTimeText.setText(localLocalFileItem.dateText);
        return localView;
      }
    }
    
    return null;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    LocalFileItem localLocalFileItem = (LocalFileItem)getItem(paramInt);
    if (localLocalFileItem == null)
    {
      assert false;
    }
    else
    {
      if (localLocalFileItem.isDirectory)
      {
        this.activity.currentDir = localLocalFileItem.path;
        this.activity.refreshViews();
      }
    }
  }
}
