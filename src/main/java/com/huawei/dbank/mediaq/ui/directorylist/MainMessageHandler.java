/*
 * Handles messages for the media library's main page after the base ClientErrorHandler has seen
 * them, keyed by msg.what. Load errors show an error, 1010 ends loading when its path is the
 * current root, and 9001–9009 close progress, reset and go to handleErrorCode. For 9005 outside
 * /Syncbox/, rootPath first steps up one folder. reset is an empty hook that
 * DirectoryMessageHandler overrides; the error branches call it, so the override runs in the
 * middle of this switch.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.os.Message;

import com.huawei.dbank.mediaq.ui.ClientErrorHandler;

/** 
 * <p>Title: MainMessageHandler</p>  
 * <p>Description: 媒体库主页面消息处理器</p>
 */
public class MainMessageHandler extends ClientErrorHandler
{

	/**
	 * 媒体库主页面活动
	 */
    final DBankListMainActivity mainActivity;
    
    /**
     * 构造方法
     * @param activity 媒体库主页面活动
     */
    public MainMessageHandler(DBankListMainActivity activity)
    {
        mainActivity = activity;
    }


    /* (non-Javadoc)
     * @see com.huawei.dbank.mediaq.ui.ClientErrorHandler#onSessionInvalid()
     */
    @Override
    protected void onSessionInvalid()
    {
        super.onSessionInvalid();
        // After the base session handling, the page's progress dialog is closed so it is not left
        // open.
        mainActivity.dismissProgressDialog();
    }

    /**
     * 重置主页面状态
     */
    protected void reset()
    {
    }


    /* (non-Javadoc)
     *
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 503:
            case 505:
            case 520:
            case 1001:
            case 1002:
                DBankListMainActivity.showLoadError(mainActivity, msg.what);
                break;
            case 1010:
                mainActivity.dismissProgressDialog();
                String rem = null;
                // Only a String obj is compared; loading ends only when it equals the page's
                // current rootPath, so replies for other folders leave it on.
                if (msg.obj instanceof String)
                {
                    rem = msg.obj.toString();
                    if (rem != null && rem.equals(mainActivity.rootPath))
                    {
                        mainActivity.setLoadingState(false);
                    }
                }
                break;
            case 9001:
            case 9002:
            case 9003:
            case 9004:
            case 9006:
            case 9007:
            case 9008:
            case 9009:

                mainActivity.dismissProgressDialog();
                reset();
                mainActivity.handleErrorCode(msg.what);
                break;
            case 9005:
                String rootPath = (String) msg.obj;

                // For /Syncbox/ the error goes on as 9005 unchanged; for any other path, rootPath
                // moves to its parent and 9006 is reported instead.
                if (rootPath != null && rootPath.equals("/Syncbox/"))
                {
                    mainActivity.dismissProgressDialog();
                    reset();
                    mainActivity.handleErrorCode(msg.what);
                }
                else
                {
                    mainActivity.dismissProgressDialog();
                    reset();
                    // 返回上一级目录
                    mainActivity.rootPath = mainActivity.rootPath.substring(0, mainActivity.rootPath.length() - 1);

                    int index = mainActivity.rootPath.lastIndexOf("/");
                    mainActivity.rootPath = mainActivity.rootPath.substring(0, index + 1);
                    mainActivity.setLoadingState(true);

                    mainActivity.handleErrorCode(9006);
                }
                break;

            default:
                // Any other code, such as 300 or 5555, only closes the progress dialog here.
                mainActivity.dismissProgressDialog();
                break;
        }
    }
}
