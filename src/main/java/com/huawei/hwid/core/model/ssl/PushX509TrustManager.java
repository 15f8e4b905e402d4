/*
 * Wraps the platform's default X509TrustManager and forwards each client check, server check and
 * issuer query to it unchanged. The constructor builds that manager from the default
 * TrustManagerFactory algorithm and fails if the factory offers none.
 */
package com.huawei.hwid.core.model.ssl;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates against the system's trusted certificates.
 */
final class PushX509TrustManager implements X509TrustManager {
    private final X509TrustManager system;

    PushX509TrustManager(Context context) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // With a null KeyStore, the factory uses the platform's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // If the factory returns several X509 managers, the loop keeps the last one.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
            }
        }
        // Construction throws instead of leaving system null, so the delegating methods always
        // have a manager to call.
        if (found == null) {
            throw new GeneralSecurityException("no X509TrustManager");
        }
        system = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A CertificateException from the system manager propagates unchanged and rejects the
        // chain.
        system.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return system.getAcceptedIssuers();
    }
}
