package com.huawei.dbank.base.service.connection.client;

import com.huawei.dbank.base.service.httpclient.SharedHttpClient;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Makes each task its own HTTP client (it sets its own redirect and retry handlers on it), over
 * the shared pooled connection manager of SharedHttpClient.
 */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    public static DefaultHttpClient createHttpClient() {
        return new DefaultHttpClient(SharedHttpClient.getClient().getConnectionManager(), null);
    }
}
