/*
 * Button handler that just dismisses its dialog, whichever button was pressed; the activity passed
 * in is stored but onClick never reads it.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/**
 * 
 * <p>Title: DismissClickListener2</p>  
 * <p>Description: 关闭对话框监听类</p>
 */
final class DismissClickListener2 implements DialogInterface.OnClickListener
{

	/**
	 * 当前目录列表活动
	 */
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     */
    DismissClickListener2(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        // Nothing else runs, so pressing the button changes no state on the activity.
        dialog.dismiss();
    }

}
