package com.huawei.dbank.mediaq.download;

import android.util.Log;

import com.huawei.dbank.base.service.receiver.Action;
import com.huawei.dbank.mediaq.config.AppConfig;

// 用户已登录且会话信息完整时，启动待处理的下载任务
final class UserMsgReceiver implements Action {
    final DownloadManager manager;
    
    UserMsgReceiver(DownloadManager var1) {
        this.manager = var1;
    }

    /**
     * The byte parameter is ignored; it only picks this constructor, which delegates to the
     * private one.
     */
    UserMsgReceiver(DownloadManager var1, byte var2) {
        this(var1);
    }

    @Override
    public final void perform() {
    	Log.i("devtrace", "onRecUserMsg  FusionField.isLogin:"+AppConfig.isLoggedIn+" FusionField.SESSION:"+AppConfig.session);
    	// Pending downloads start only when isLoggedIn is true and both session and
    	// uid are non-empty; both strings must be non-null here.
    	if(AppConfig.isLoggedIn && !AppConfig.session.equals("") && !AppConfig.uid.equals("")) {
            // The logged-in user's saved list is loaded first (once); the manager may be newer than this receiver.
            DownloadManager.onLogin(DownloadManager.getInstance());
            DownloadManager.getInstance().startPendingDownloads();
        }
    }
}
