/*
 * Lazily creates one shared instance that sends a password to a fixed HTTPS endpoint as a JSON
 * attribute string, using an AccountUpdateRequest. Call setHandler before login, because each
 * request takes the handler value that is current when it is created.
 */
package com.huawei.dbank.mediaq.account2;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.mediaq.request.AccountUpdateRequest;
import com.huawei.dbank.mediaq.request.BaseRequest;

/**
 * 授权管理类
 */
public final class AuthManager {

    /**
     * Null until setHandler runs; login passes whatever value it holds at that moment.
     */
    private Handler handler;
    
    private static AuthManager instance;

    /**
     * 私有的构造函数
     */
    private AuthManager() {
        
    }

    /**
     * 创建实例
     * @return 实例化的对象
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }
    
    /**
     *  不带验证码登录
     * @return 任务
     */
    public final BaseRequest login(String password) {
        JsonObject params = new JsonObject();
        AccountUpdateRequest request = new AccountUpdateRequest(handler, "https://api.cloudstore.example/rest.php");
        request.setRequestId(1025);
        try {
            // If putting the value fails, the exception is only printed, and the request still
            // goes out with the JSON built so far.
            params.put("password", (Object) password);
        } catch (JsonException e) {
            e.printStackTrace();
        }
   
        request.setAttributes(params.toString());
        request.execute();
        return request;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    
}
