package com.huawei.dbank.mediaq.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.dbank.mediaq.account2.SessionListeners;
import com.huawei.dbank.mediaq.request.BaseRequest;
import com.huawei.dbank.mediaq.request.LoginRequest;
import com.huawei.dbank.mediaq.request.UserInfoRequest;

/**
 * Password login with the account and password in AppConfig (accountName, password). Every
 * result goes to the SessionListeners; a successful login (1103 "true") also asks for the user
 * info, which arrives as 1012.
 */
public final class SessionManager extends Handler {
    private static SessionManager instance = null;

    private SessionManager() {
        super(Looper.getMainLooper());
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    // handler becomes the only listener.
    public void setHandler(Handler handler) {
        SessionListeners.clear();
        SessionListeners.add(handler);
    }

    // Sends the login and returns it, so that it can be cancelled.
    public BaseRequest createRequest() {
        LoginRequest request = new LoginRequest(this, "https://login.storage.example/auth");
        request.execute();
        return request;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1103 && "true".equals(message.obj)) {
            UserInfoRequest request = new UserInfoRequest("https://api.storage.example/rest.php");
            request.setHandler(this);
            request.setRequestId(1012);
            request.execute();
        }
        SessionListeners.send(message);
    }
}
