/*
 * Builds, once per class load, a thread-safe pooled connection manager for http on port 80 and
 * https on port 443, and hands out a single lazily created DefaultHttpClient on top of it. The
 * pool allows 25 connections overall and 8 per route, with 20-second connect and read timeouts.
 */
package com.huawei.dbank.base.service.httpclient;

import android.net.SSLCertificateSocketFactory;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class SharedHttpClient
{
	private static DefaultHttpClient client = null;
	
	private static ClientConnectionManager connectionManager = null;
	
    static
    {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // HTTPS sockets come from the platform SSLCertificateSocketFactory, and the
        // browser-compatible verifier is set explicitly.
        SecureSocketFactory sslSocketFactory = new SecureSocketFactory(SSLCertificateSocketFactory.getDefault(0,null));
        sslSocketFactory.setHostnameVerifier(SecureSocketFactory.BROWSER_COMPAT_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        
        //设置最大连接数
        httpParams.setIntParameter("http.conn-manager.max-total", 25);
        httpParams.setParameter("http.conn-manager.max-per-route", new MaxConnPerRoute());
        
        connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
    }
	
	public static synchronized DefaultHttpClient getClient()
	{
		if(client == null)
		{
			// The method is synchronized on the class, so concurrent first callers get one client,
			// and every caller shares the one pool.
			client = new DefaultHttpClient(connectionManager, null);
		}
		return client;
	}
}
