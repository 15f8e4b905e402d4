package com.huawei.dbank.mediaq.ui.directorylist;

import android.view.View;

/**
 * 
 * <p>Title: SecondOptionClickListener</p>  
 * <p>Description: 第二选项监听类</p>
 */
final class SecondOptionClickListener implements View.OnClickListener
{
    final DBankListActivity activity;

    SecondOptionClickListener(DBankListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        try
        {
            // Option 1 opens the local file waiting for a type; any failure to open is only printed.
            DBankListActivity.openPathWithType(activity, 1, activity.pendingPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Dialog 11 is closed whether or not opening threw.
        activity.dismissDialog(11);
    }
}
