package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 
 * <p>Title: WirelessSettingsListener</p>  
 * <p>Description: 无线设置监听类</p>
 */
final class WirelessSettingsListener implements DialogInterface.OnClickListener
{

	/**
	 * 当前目录列表活动
	 */
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     */
    WirelessSettingsListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        // Same branching as ConnectionCheckListener, but queueDownload gets true and nothing is
        // reopened when the network is unavailable.
        if(!activity.wifiWarningShown) {
            activity.queueDownload(activity.selectedItem, true);
        }
        else {
            DirectoryListActivity.clearWifiWarning(activity);
        }

        dialog.dismiss();
        // The wireless settings screen opens in every case, after the dialog is closed.
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(intent);

    }

}
