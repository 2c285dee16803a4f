/*
 * Passes server certificate checks to the first X509 trust manager that the platform's default
 * TrustManagerFactory provides. The delegate is looked up once in the constructor. If none is
 * found, checkServerTrusted rejects every chain with a CertificateException.
 */
package com.dorveno.ynybzbiz.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates against the platform's default trust store.
 * 
 */
public class DefaultTrustManager implements X509TrustManager {
    private static final String TAG = DefaultTrustManager.class.getSimpleName();

    private final X509TrustManager defaultManager;

    public DefaultTrustManager() {
        defaultManager = findDefaultManager();
    }

    private static X509TrustManager findDefaultManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory use the system's default trust
            // store.
            factory.init((KeyStore) null);
            // The factory may return several managers, and only the first one implementing
            // X509TrustManager is kept.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // Reached when the factory fails or offers no X509 manager, which leaves defaultManager
        // null.
        return null;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultManager == null) {
            throw new CertificateException("No default trust manager");
        }
        defaultManager.checkServerTrusted(chain, authType);
    }
}
