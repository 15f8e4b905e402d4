/*
 * Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext. That
 * context is initialized with a PushX509TrustManager built from the given Context and a new
 * SecureRandom, not from the superclass key store. Both createSocket overloads delegate to that
 * context's socket factory.
 */
package com.huawei.hwid.core.model.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

import com.huawei.hwid.core.report.LogUtil;

final class TrustAllSSLSocketFactory extends SSLSocketFactory
{
    /**
     * Runs after the super call and before the constructor body. A missing TLS provider throws
     * NoSuchAlgorithmException through the constructor.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");
    
    Context context;
    
    public TrustAllSSLSocketFactory(Context context)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException
    {
        super((KeyStore) null);
        this.context = context;
        PushX509TrustManager pushX509TrustManager = null;
        // Any exception while building the trust manager is logged, not rethrown, so construction
        // continues.
        try
        {
            pushX509TrustManager = new PushX509TrustManager(this.context);
        }
        catch (Exception e)
        {
            LogUtil.e("MySSLSocketFactory", "Initialize PushX509TrustManager failed.", e);
        }
        TrustManager[] tm = { pushX509TrustManager };
        // The context must be initialized here, before either createSocket call asks it for a
        // socket factory.
        sslContext.init(null, tm, new SecureRandom());
    }
    
    @Override
    public final Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }
    
    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException
    {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
