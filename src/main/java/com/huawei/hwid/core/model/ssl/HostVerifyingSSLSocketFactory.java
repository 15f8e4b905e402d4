/*
 * Apache HttpClient layered socket factory that creates SSL sockets from a wrapped javax
 * SSLSocketFactory and checks the server certificate against the target host name after
 * connecting. The check uses a replaceable X509HostnameVerifier, browser-compatible by default.
 * connectSocket creates a socket if none is given, optionally binds a local address, and connects
 * using the connection timeout from HttpParams. It then applies the read timeout and runs the
 * verifier. Any IOException along that path closes the socket before it is rethrown.
 */
package com.huawei.hwid.core.model.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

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

import com.huawei.hwid.core.report.LogUtil;

public final class HostVerifyingSSLSocketFactory implements LayeredSocketFactory
{
    /**
     * The three public verifiers are ready-made choices for setHostnameVerifier.
     */
    public static final X509HostnameVerifier ALLOW_ALL_VERIFIER = new AllowAllHostnameVerifier();
    
    public static final X509HostnameVerifier BROWSER_COMPAT_VERIFIER = new BrowserCompatHostnameVerifier();
    
    public static final X509HostnameVerifier STRICT_VERIFIER = new StrictHostnameVerifier();
    
    /**
     * Built with the private constructor, which wraps the platform default HttpsURLConnection
     * socket factory.
     */
    private static final HostVerifyingSSLSocketFactory DEFAULT_INSTANCE = new HostVerifyingSSLSocketFactory();
    
    private X509HostnameVerifier hostnameVerifier;
    
    /**
     * Set to null by both constructors, so connectSocket always resolves the host through
     * InetSocketAddress.
     */
    private final HostNameResolver hostNameResolver;
    
    private final SSLContext sslContext;
    
    private final SSLSocketFactory sslSocketFactory;
    
    private HostVerifyingSSLSocketFactory()
    {
        this.hostnameVerifier = BROWSER_COMPAT_VERIFIER;
        this.sslContext = null;
        this.sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        this.hostNameResolver = null;
    }
    
    public HostVerifyingSSLSocketFactory(SSLSocketFactory sslSocketFactory)
    {
        this.hostnameVerifier = BROWSER_COMPAT_VERIFIER;
        this.sslContext = null;
        this.sslSocketFactory = sslSocketFactory;
        this.hostNameResolver = null;
    }
    
    public final void setHostnameVerifier(X509HostnameVerifier hostnameVerifier)
    {
        // Rejecting null here means the verify call in connectSocket never dereferences a null
        // verifier.
        if (hostnameVerifier == null)
        {
            throw new IllegalArgumentException("Hostname verifier may not be null");
        }
        this.hostnameVerifier = hostnameVerifier;
    }
    
    @Override
    public final Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress,
            int localPort, HttpParams params) throws IOException
    {
        if (host == null)
        {
            throw new IllegalArgumentException("Target host may not be null.");
        }
        if (params == null)
        {
            throw new IllegalArgumentException("Parameters may not be null.");
        }
        if (socket == null)
        {
            // With no socket supplied, a new unconnected socket comes from the wrapped factory.
            socket = createSocket();
        }
        // A caller-supplied socket must already be an SSLSocket, otherwise this cast throws
        // ClassCastException.
        SSLSocket sslSocket = (SSLSocket) socket;
        try
        {
            // Binds only when a local address or a positive port is given. For example, an address
            // with port -1 is bound to port 0, so the system picks a free port.
            if ((localAddress != null) || (localPort > 0))
            {
                if (localPort < 0)
                {
                    localPort = 0;
                }
                InetSocketAddress localSocketAddress = new InetSocketAddress(localAddress, localPort);
                sslSocket.bind(localSocketAddress);
            }
            // Both values come from HttpParams; under java.net.Socket rules, 0 means no timeout.
            int timeout = HttpConnectionParams.getConnectionTimeout(params);
            int soTimeout = HttpConnectionParams.getSoTimeout(params);
            SocketAddress remoteAddress = null;
            if (hostNameResolver != null)
            {
                remoteAddress = new InetSocketAddress(hostNameResolver.resolve(host), port);
            }
            else
            {
                remoteAddress = new InetSocketAddress(host, port);
            }
            // The order is connect, then read timeout, then verify. A host-name mismatch makes
            // verify throw an IOException, which the catch below handles by closing the socket.
            sslSocket.connect(remoteAddress, timeout);
            sslSocket.setSoTimeout(soTimeout);
            hostnameVerifier.verify(host, sslSocket);
        }
        catch (IOException ioException)
        {
            // A failure while closing is only logged, so the original exception is still the one
            // rethrown.
            try
            {
                sslSocket.close();
            }
            catch (IOException e)
            {
                LogUtil.e("SSLSocketFactory", e.toString(), e);
            }
            throw ioException;
        }
        return sslSocket;
    }
    
    @Override
    public final Socket createSocket() throws IOException
    {
        // The cast makes a wrapped factory that returns a non-SSL socket fail with
        // ClassCastException.
        return (SSLSocket) sslSocketFactory.createSocket();
    }
    
    @Override
    public final Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException
    {
        return (SSLSocket) sslSocketFactory.createSocket(socket, host, port,
                autoClose);
    }
    
    @Override
    public final boolean isSecure(Socket socket) throws IllegalArgumentException
    {
        // Returns true only for a non-null, still-open SSLSocket; every other case throws
        // IllegalArgumentException.
        if (socket == null)
        {
            throw new IllegalArgumentException("Socket may not be null.");
        }
        if (!(socket instanceof SSLSocket))
        {
            throw new IllegalArgumentException("Socket not created by this factory.");
        }
        if (socket.isClosed())
        {
            throw new IllegalArgumentException("Socket is closed.");
        }
        return true;
    }
}
