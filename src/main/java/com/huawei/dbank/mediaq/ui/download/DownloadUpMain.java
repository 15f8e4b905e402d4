/*
 * Hosts embedded activities through a LocalActivityManager. It forwards each lifecycle callback to
 * the manager after the superclass call and carries the children's saved state in the
 * "android:states" bundle entry.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.app.LocalActivityManager;
import android.os.Bundle;

import com.huawei.dbank.mediaq.ui.DBankActivity;

/**
 * 功能详述: 下载管理默认的父Activity
 */

public class DownloadUpMain extends DBankActivity
{
    /**
     * 父Activity组件管理器
     */
    protected LocalActivityManager localActivityManager = new LocalActivityManager(this, false);

    /**
     * <默认构造函数>
     */
    public DownloadUpMain()
    {
        super();
    }

    /**
     * 功能描述: 创建Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // Child state is read back from the entry written in onSaveInstanceState; on first launch
        // there is no saved state, and null is passed.
        Bundle states = (savedInstanceState != null) ? savedInstanceState.getBundle("android:states") : null;
        localActivityManager.dispatchCreate(states);
    }

    /**
     * 功能描述: 销毁Activity
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // isFinishing tells the manager whether the child activities are being finished for good
        // or only destroyed.
        localActivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * 功能描述: 暂停Activity
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // The same finishing flag is passed on when pausing the children.
        localActivityManager.dispatchPause(isFinishing());
    }

    /**
     * 功能描述: 恢复Activity
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    /**
     * 功能描述: 保存Activity实例状态
     *
     * @param outState 保存的Activity实例的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        Bundle states = localActivityManager.saveInstanceState();
        // The entry is written only when the manager has state to save; otherwise the restore in
        // onCreate reads null.
        if (states != null)
        {
            outState.putBundle("android:states", states);
        }
    }

    /**
     * 功能描述: 停止Activity
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        localActivityManager.dispatchStop();
    }
}
