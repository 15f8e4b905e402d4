package com.huawei.dbank.mediaq.ui.directorylist.adapter;

import android.content.res.ColorStateList;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the file list adapters: row colours, the selection of rows and the loading flag of the
 * back row.
 */
public abstract class FileAdapter extends BaseAdapter
{
    /**
     * Name colours of plain rows and of the greyed back row
     */
    protected ColorStateList listTextColor;

    protected ColorStateList sublistTextColor;

    /**
     * While set, system folders cannot be selected
     */
    protected boolean protectSystemDirs;

    /**
     * Shows the spinner on the back row while the folder loads
     */
    protected boolean headerLoading;

    /**
     * List handed to MediaItem.showCachedThumb with each row
     */
    protected AbsListView thumbCallback;

    public abstract void toggleSelection(int position);

    public abstract void setItems(ArrayList items);

    public abstract void setEditMode(boolean mode);

    public abstract int getNameTitlePosition(String name);

    public abstract String getSelectedPaths();

    public abstract boolean isAllSelected();

    public abstract void clearUpdatedFlag();

    public abstract void clearSelection();

    public abstract void selectAllSelectable();

    public final boolean isRefreshing()
    {
        return headerLoading;
    }

    public final void setRefreshing(boolean loading)
    {
        headerLoading = loading;
    }

    /**
     * Selection mode: edit backgrounds on, system folders kept out of the selection
     */
    public final void setSelectable(boolean selectable)
    {
        setEditMode(selectable);
        protectSystemDirs = selectable;
    }
}
