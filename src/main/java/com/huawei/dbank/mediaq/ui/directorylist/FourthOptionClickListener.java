package com.huawei.dbank.mediaq.ui.directorylist;

import android.view.View;

/**
 * 
 * <p>Title: FourthOptionClickListener</p>  
 * <p>Description: 第四选项监听类</p>
 */
final class FourthOptionClickListener implements View.OnClickListener
{
    final DBankListActivity activity;

    FourthOptionClickListener(DBankListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        try
        {
            // Option 3 opens the local file waiting for a type; any failure to open is only printed.
            DBankListActivity.openPathWithType(activity, 3, activity.pendingPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Dialog 11 is closed whether or not opening threw.
        activity.dismissDialog(11);

    }
}
