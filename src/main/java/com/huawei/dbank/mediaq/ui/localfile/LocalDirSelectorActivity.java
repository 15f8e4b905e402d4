/*
 * Lets the user browse local storage directories and pick one, which is returned as "target_dir".
 * currentDir holds the browsing position and is shared with the listeners and FileListAdapter:
 * they change it, then call refreshViews, which reloads the adapter and redraws the header row.
 * rootDir is the upper limit for going back. onCreate fixes it to "/mnt" when several storage
 * volumes exist, or else to the external storage directory. onCreate must run before onResume,
 * because refreshViews needs the adapter and currentDir that onCreate sets up.
 */
package com.huawei.dbank.mediaq.ui.localfile;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.directorylist.DBankListActivity;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.io.File;
import java.util.List;

public class LocalDirSelectorActivity extends DBankListActivity
{
    private FileListAdapter adapter;
    String currentDir;
    ColorStateList listTextColor;
    private String rootDir;
    ColorStateList subListTextColor;

    /**
     * True at rootDir and also at "/storage" or "Storage", so back navigation stops at any of
     * them. currentDir must be non-null here.
     */
    final boolean isAtRoot()
    {
        return ((currentDir.equals(rootDir)) || (currentDir.equals("/storage")) || (currentDir.equals("Storage")));
    }

    final void goToParentDir()
    {
        // Cuts off the last path segment; for example, "/sdcard/DCIM" becomes "/sdcard". When the
        // only slash is the leading one, as in "/sdcard", or there is no slash, it jumps to
        // rootDir.
        int slash = currentDir.lastIndexOf("/");
        currentDir = (slash > 0) ? currentDir.substring(0, slash) : rootDir;
        refreshViews();
    }

    final void refreshViews()
    {
        this.adapter.loadDirectory(this.currentDir);
        boolean atRoot = isAtRoot();
        View localView = findViewById(R.id.go_back_parent_layout);        
        ImageView localImageView = (ImageView)findViewById(R.id.go_back_parent_imgview);
        TextView localTextView1 = (TextView)findViewById(R.id.go_back_parent_txt);
        TextView localTextView2 = (TextView)findViewById(R.id.cur_dir_txt);
       
        if ((localView != null) && (localImageView != null) && (localTextView1 != null) && (localTextView2 != null))
        {
          // At the root the go-back row is disabled and shown with icon type 16 and the sublist
          // color. Elsewhere it is enabled and shown with icon type 11 and the list color.
          if (atRoot)
          {
            localView.setEnabled(false);
            localImageView.setImageBitmap(MediaUtil.iconForType(16));
            localTextView1.setTextColor(subListTextColor);
          }
          else
          {
            localView.setEnabled(true);
            localImageView.setImageBitmap(MediaUtil.iconForType(11));
            localTextView1.setTextColor(listTextColor);
          }

          // The "/mnt" root, which lists one entry per volume, is labelled "Storage" instead of
          // showing its path.
          if(currentDir.equals("/mnt"))
           {
              localTextView2.setText("Storage");
           }
           else
          {
              localTextView2.setText(this.currentDir);
          }
       }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        MediaUtil.loadIcons();
        Intent localIntent = getIntent();
        // The starting directory comes from the caller's "target_dir" extra. It defaults to
        // external storage when that extra is absent or empty.
        String str = localIntent.getStringExtra("target_dir");
        if ((str == null) || (str.equals("")))
            str = Environment.getExternalStorageDirectory().getAbsolutePath();
            
        this.currentDir = str;
        
        // Each color list falls back to null if parsing throws. The parser is closed after the try
        // either way.
        XmlResourceParser localXmlResourceParser1 = getResources().getXml(R.color.list_text_color);
        try
        {
        	this.listTextColor = ColorStateList.createFromXml(getResources(), localXmlResourceParser1);
        }
        catch (Exception localException1)
        {
        	this.listTextColor = null;
        }
        localXmlResourceParser1.close();
        XmlResourceParser localXmlResourceParser2 = getResources().getXml(R.color.sublist_text_color);
        try
        {
        	this.subListTextColor = ColorStateList.createFromXml(getResources(), localXmlResourceParser2);
        }
        catch (Exception localException2)
        {
        	this.subListTextColor = null;
        }
        localXmlResourceParser2.close();
        setContentView(R.layout.local_dir_selector);
        // A saved instance state overrides the intent's directory. It may hold null, which the
        // existence check below replaces with rootDir.
        if (bundle != null)
          	this.currentDir = bundle.getString("target_dir");
        try
        {
          	List localList = MediaUtil.filterParentPaths(MediaUtil.getStorageVolumes());
          	if (localList.size() > 1)
            	this.rootDir = "/mnt";
          	else
          		this.rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        catch (Exception localException3)
        {
        	this.rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        
        // Any start directory that is missing or no longer exists on disk falls back to rootDir.
        if ((this.currentDir == null) || (!new File(this.currentDir).exists()))
          this.currentDir = this.rootDir;
          
        // The adapter is created once per instance and also serves as the list's item click
        // listener.
        if(this.adapter == null)
     	  this.adapter = new FileListAdapter(this, this);
           
        ListView localListView = (ListView)findViewById(R.id.file_list);
        
        if (localListView != null)
        {
          localListView.setAdapter(this.adapter);
          localListView.setOnItemClickListener(this.adapter);
        }
        
        View localView1 = findViewById(R.id.cancel_txt);
        if (localView1 != null)
          localView1.setOnClickListener(new CancelClickListener(this));
          
        View localView2 = findViewById(R.id.go_back_parent_layout);
        if (localView2 != null)
          localView2.setOnClickListener(new GoBackClickListener(this));
          
        View localView3 = findViewById(R.id.confirm_button);
        if (localView3 != null)
          localView3.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        boolean bool;
        // Key code 4 is KEYCODE_BACK. Below the root it moves up one level and consumes the event;
        // at the root the superclass handles the key.
        if ((paramKeyEvent.getKeyCode() == 4) && (!isAtRoot()))
        {
            goToParentDir();
            bool = true;
        }
        else
        {
            bool = super.onKeyDown(paramInt, paramKeyEvent);
        }
        return bool;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads the listing on every resume, so changes made while paused show up. The first
        // load also happens here, not in onCreate.
        refreshViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle)
    {
        // Keeps the browsing position across recreation; onCreate reads it back under the same
        // key.
        bundle.putString("target_dir", this.currentDir);
        super.onSaveInstanceState(bundle);
    }
}
