/*
 * Opens TLS client sockets for the Apache HTTP client's connection layer, wrapping a supplied or
 * default SSLSocketFactory and checking the server name with an X509HostnameVerifier after each
 * connect or layering. A connection manager calls createSocket for an unconnected socket, then
 * connectSocket to bind, connect, apply timeouts from HttpParams and verify the host. The
 * createSocket overload that takes an existing socket layers TLS over a plain connection instead.
 * The verifier is mutable shared state that defaults to the browser-compatible one, so a change
 * through setHostnameVerifier affects every later connection from the same factory.
 */
package com.huawei.dbank.base.service.httpclient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class SecureSocketFactory implements LayeredSocketFactory
{
    public static final X509HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new AllowAllHostnameVerifier();
    public static final X509HostnameVerifier BROWSER_COMPAT_HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();
    public static final X509HostnameVerifier STRICT_HOSTNAME_VERIFIER = new StrictHostnameVerifier();

    private X509HostnameVerifier hostnameVerifier;
    /**
     * Source of every socket; each createSocket result is cast to SSLSocket, so this factory must
     * produce SSL sockets.
     */
    private final SSLSocketFactory socketFactory;
    private final SSLContext sslContext;
    private final HostNameResolver hostNameResolver;
    private static final SecureSocketFactory INSTANCE = new SecureSocketFactory();

    private SecureSocketFactory()
    {
        this.hostnameVerifier = BROWSER_COMPAT_HOSTNAME_VERIFIER;
        this.sslContext = null;
        this.socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        this.hostNameResolver = null;
    }

    public SecureSocketFactory(SSLSocketFactory sslSocketFactory)
    {
        this.hostnameVerifier = BROWSER_COMPAT_HOSTNAME_VERIFIER;
        this.sslContext = null;
        this.socketFactory = sslSocketFactory;
        this.hostNameResolver = null;
    }

    public final void setHostnameVerifier(X509HostnameVerifier hostnameVerifier)
    {
        if(hostnameVerifier == null)
        {
            throw new IllegalArgumentException("Hostname verifier may not be null");
        }
        this.hostnameVerifier = hostnameVerifier;
    }

    public final Socket connectSocket(Socket socketToConnect, String host, int port, InetAddress address, int localPort, HttpParams httpParams) throws IOException
    {
        if(host == null)
        {
            throw new IllegalArgumentException("Target host may not be null.");
        }
        if(httpParams == null)
        {
            throw new IllegalArgumentException("Parameters may not be null.");
        }

        SSLSocket sslSocket = (SSLSocket)(socketToConnect != null ? socketToConnect : createSocket());
        // Binds a local end only when asked: a non-null address with a negative localPort binds
        // port 0, letting the system choose.
        if(address != null || localPort > 0)
        {
            int bindPort = localPort >= 0 ? localPort : 0;
            InetSocketAddress inetSocketAddress = new InetSocketAddress(address, bindPort);
            sslSocket.bind(inetSocketAddress);
        }
        int connectTimeOut = HttpConnectionParams.getConnectionTimeout(httpParams);
        int reciveTimeOut = HttpConnectionParams.getSoTimeout(httpParams);
        // Both constructors leave hostNameResolver null, so the address is built here from host
        // and port, and InetSocketAddress resolves the name.
        InetSocketAddress remoteAddress = hostNameResolver != null ? new InetSocketAddress(hostNameResolver.resolve(host), port) : new InetSocketAddress(host, port);
        boolean connected = false;
        try
        {
            sslSocket.connect(remoteAddress, connectTimeOut);
            sslSocket.setSoTimeout(reciveTimeOut);
            // Verification runs after connect and the timeout setup; a name mismatch throws an
            // IOException, so connected stays false.
            hostnameVerifier.verify(host, sslSocket);
            connected = true;
        }
        finally
        {
            // Closes the socket only when this call created it and something failed; a socket
            // passed in by the caller is left for the caller to close.
            if(!connected && socketToConnect == null)
            {
                try
                {
                    sslSocket.close();
                }
                catch(IOException ignored)
                {
                }
            }
        }
        return sslSocket;
    }

    public final Socket createSocket() throws IOException
    {
        return (SSLSocket)socketFactory.createSocket();
    }

    /**
     * Layers TLS over an already connected socket, for example one tunnelled through a proxy; with
     * autoClose true, closing the returned socket also closes the underlying one.
     */
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
    {
        SSLSocket sslSocket = (SSLSocket)socketFactory.createSocket(socket, host, port, autoClose);
        hostnameVerifier.verify(host, sslSocket);
        return sslSocket;
    }

    /**
     * Never returns false: any socket that passes the three checks counts as secure, and the rest
     * raise IllegalArgumentException.
     */
    public final boolean isSecure(Socket socket) throws IllegalArgumentException
    {
        if(socket == null)
        {
            throw new IllegalArgumentException("Socket may not be null.");
        }
        if(!(socket instanceof SSLSocket))
        {
            throw new IllegalArgumentException("Socket not created by this factory.");
        }
        if(socket.isClosed())
        {
            throw new IllegalArgumentException("Socket is closed.");
        }
        else
        {
            return true;
        }
    }

}
