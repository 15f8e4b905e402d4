/*
 * Declares the account service calls: a version number, integer and string lookups by numeric id,
 * and sendRequest, which takes a request name, package name, extra text, two PendingIntents and a
 * client id.
 */
package com.huawei.hwid.core.ipc;

import android.app.PendingIntent;

public interface IAccountService {
	
    /**
     * 返回版本号
     */
    public int getVersion();

    /**
     * 根据键值取字符串
     */
    public String getStringById(int id);

    /**
     * 根据键值取整型
     */
    public int getIntById(int id);

    /**
     * 发起Request请求
     */
    public void sendRequest(String requestName, String packageName, String extra, PendingIntent noticePendingIntent,
            PendingIntent finishPendingIntent, int clientId);

    /**
     * 根据键值取字符串
     */
    public String getStringByKey(int id);
    
    
}
