/*
 * Static state for the code-image flow: requestVerifyCode starts an ImageCallback on a
 * time-stamped URL, the response handler writes token, and reset restores all three fields.
 */
package com.huawei.dbank.mediaq.image;

import android.os.Handler;
import android.util.Log;

public final class VerifyCodeHelper {

    public static boolean verifying = false;
    public static String code = "";
    public static String token = "";
    
    public static void reset() {
        code = "";
        token = "";
        verifying = false;
    }
    
    /**
     * 请求验证码 
     * @param handler 消息句柄
     */
    public static void requestVerifyCode(Handler handler) {
        long time = System.currentTimeMillis();
        // Adds whole seconds, for example 1700000000123 ms gives t=1700000000.
        String url = "http://www.cloudstore.example/code?t="+time/1000;
        Log.i("VerifyCodeLogic", url);
        ImageCallback request = new ImageCallback(handler, url); 
        if (!request.started) {
            request.execute();
        }
    }
    
}
