/*
 * On a button click, closes the dialog and opens a fixed web address with an ACTION_VIEW intent
 * started from the activity, which the system hands to an app that can show it.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 
 * <p>Title: OpenWebsiteDialogListener</p>  
 * <p>Description: 打开网站对话框监听类</p>
 */
final class OpenWebsiteDialogListener implements DialogInterface.OnClickListener
{

	/**
	 * 当前目录列表活动
	 */
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     */
    OpenWebsiteDialogListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The dialog is closed first, so it is already gone when the user comes back.
        dialog.dismiss();
        Uri uri = Uri.parse("http://vip.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

}
