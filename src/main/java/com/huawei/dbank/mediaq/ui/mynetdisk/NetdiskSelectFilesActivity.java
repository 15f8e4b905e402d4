/*
 * Picker that lets the user walk the netdisk folder tree starting at "/" and mark files. rootPath
 * holds the current folder ending in "/". Tapping a folder, tapping the parent entry or pressing
 * Back rewrites rootPath and calls loadDirectory, which hands the work to
 * NetdiskSelectFilesLoadTask. Tapping a file toggles its mark on whichever adapter
 * AppConfig.usePrimaryAdapter picks, and the select-all label follows the result. OK, cancel and
 * select-all clicks all go to one NetdiskSelectFilesClickListener.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.filecache.FileItemDao;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.directorylist.DBankListMainActivity;
import com.huawei.dbank.mediaq.ui.directorylist.adapter.DirectoryListAdapter;
import com.huawei.dbank.mediaq.ui.directorylist.adapter.FileAdapter;

import java.util.ArrayList;

public class NetdiskSelectFilesActivity extends DBankListMainActivity implements AdapterView.OnItemClickListener {
    protected ListView fileListView = null;
    protected FileAdapter primaryAdapter;
    protected FileAdapter secondaryAdapter;
    private View okText;
    private Button selectAllButton;
    Handler uiHandler = new NetdiskSelectFilesHandler(this, this);
    /**
     * Children of the current folder read from the cache; onResume reloads when this is null or
     * empty.
     */
    ArrayList currentItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.rootPath = "/";
        super.setContentView(R.layout.select_files_list);
        this.okText = findViewById(R.id.select_fiels_ok_text);
        View select_cancel_btn = findViewById(R.id.select_cancel_btn);
        this.selectAllButton = (Button) findViewById(R.id.selectall_btn);
        NetdiskSelectFilesClickListener clickListener = new NetdiskSelectFilesClickListener(this);
        this.okText.setOnClickListener(clickListener);
        select_cancel_btn.setOnClickListener(clickListener);
        this.selectAllButton.setOnClickListener(clickListener);
        AppConfig.currentActivity.getApplicationContext();
        // The first listing is read synchronously from the FileItemDao cache for "/" before the
        // adapter is built.
        this.currentItems = FileItemDao.getInstance().listChildren(this.rootPath);
        this.fileListView = (ListView) findViewById(R.id.select_fiels_listview);
        // An existing adapter is reused, but it is still made selectable and cleared, so no marks
        // carry over.
        if (this.primaryAdapter == null) {
            this.primaryAdapter = new DirectoryListAdapter(this, this.currentItems);
        }
        this.primaryAdapter.setSelectable(true);
        this.primaryAdapter.clearSelection();
        // 0 is View.VISIBLE.
        this.fileListView.setVisibility(0);
        this.fileListView.setAdapter(this.primaryAdapter);
        this.fileListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        MediaItem item = (MediaItem) getCurrentAdapter().getItem(position);
        // dataModel is updated for files too, not just folders.
        this.dataModel = item;
        if (item.isDirectory) {
            // kindCode -1 marks the entry leading to the parent folder
            if (item.kindCode == -1) {
                // The parent entry of the root is ignored, so the tree can't be left upward.
                if (item.path.equals("/")) {
                    return;
                }
                // Drops the trailing "/", then cuts after the last remaining "/". For example,
                // "/a/b/" becomes "/a/b" and then "/a/".
                this.rootPath = this.rootPath.substring(0, this.rootPath.length() - 1);
                this.rootPath = this.rootPath.substring(0, this.rootPath.lastIndexOf("/") + 1);
            } else {
                // Entering a folder appends "/" so the trimming above keeps working.
                this.rootPath = item.path + "/";
            }
            loadDirectory(true);
            return;
        }
        getCurrentAdapter().toggleSelection(position);
        updateSelectAllButton();
    }

    protected final FileAdapter getCurrentAdapter() {
        // A global flag decides which adapter is current, so clicks and the select-all label must
        // both go through this method.
        return AppConfig.usePrimaryAdapter ? this.primaryAdapter : this.secondaryAdapter;
    }

    protected final void updateSelectAllButton() {
        if (getCurrentAdapter().isAllSelected()) {
            // When every row is marked, the button offers the unselect-all label instead.
            this.selectAllButton.setText(R.string.album_select_all_no);
        } else {
            this.selectAllButton.setText(R.string.album_select_all);
        }
    }

    @Override
    protected final void loadDirectory(boolean z) {
        new NetdiskSelectFilesLoadTask(this).execute(new Boolean[]{Boolean.valueOf(z)});
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Action 0 is ACTION_DOWN and key code 4 is KEYCODE_BACK, so Back is handled once per
        // press; every other key goes to the superclass.
        if (keyEvent.getAction() == 0) {
            switch (keyEvent.getKeyCode()) {
                case 4:
                    // At the root, or with an empty path, Back closes the picker instead of moving
                    // up.
                    if (this.rootPath.equals("/") || this.rootPath.length() <= 0) {
                        finish();
                        return false;
                    }
                    this.rootPath = this.rootPath.substring(0, this.rootPath.length() - 1);
                    this.rootPath = this.rootPath.substring(0, this.rootPath.lastIndexOf("/") + 1);
                    loadDirectory(true);
                    return false;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also covers a cache that was empty when onCreate ran, fetching the listing through
        // the load task.
        if (this.currentItems == null || this.currentItems.size() == 0) {
            loadDirectory(true);
        }
    }
}
