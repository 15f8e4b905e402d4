/*
 * Receives a whole response body as one byte array.
 */
package com.huawei.dbank.base.service.connection;

public interface DataCallback
{
    void onData(final byte[] p0);
}
