/*
 * Callback type that connection tasks take in their constructors; each method receives an int code
 * and a string.
 */
package com.huawei.dbank.base.service.connection;

public interface StatusCallback
{
    void onNotice(final int p0, final String p1);
    
    void onWarning(final int p0, final String p1);
    
    void onError(final int p0, final String p1);
}
