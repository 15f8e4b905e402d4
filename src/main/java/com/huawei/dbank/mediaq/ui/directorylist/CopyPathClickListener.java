/*
 * On a dialog click, wraps the path of the activity's selected item in a one-element JSON array
 * and hands the array's text to submitPathRequest.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

import com.huawei.dbank.base.util.json.JsonArray;

/**
 * 
 * <p>Title: CopyPathClickListener</p>  
 * <p>Description: 复制路径监听类</p>
 */
final class CopyPathClickListener implements DialogInterface.OnClickListener
{

	/**
	 * 当前目录列表活动
	 */
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     */
    CopyPathClickListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        // The path goes out as an array holding one element, not as a bare string.
        JsonArray arr = new JsonArray();
        arr.add(activity.selectedItem.path);
        activity.submitPathRequest(arr.toString());
    }
}
