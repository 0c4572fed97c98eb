/*
 * Installs a process-wide default socket factory for HttpsURLConnection whose certificate checks
 * are all answered by the system's own X509 trust manager. On its first call, usePlatformTrust
 * builds one PlatformTrustManager and keeps it in a static array. Every call then wraps that array
 * in a fresh TLS SSLContext. PlatformTrustManager finds the platform manager through
 * TrustManagerFactory while it is being constructed.
 */
package app.net;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PlatformSslSetup {

    /**
     * Holds the single PlatformTrustManager; null until usePlatformTrust first runs, then kept for
     * the rest of the process.
     */
    private static TrustManager[] trustManagers;

    /**
     * Every check is passed to the platform's default trust manager, so chains are accepted or
     * rejected as the system would.
     */
    public static class PlatformTrustManager implements X509TrustManager {
        /**
         * Looked up once per instance; construction throws IllegalStateException when no X509
         * manager exists.
         */
        private final X509TrustManager delegate = platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

        /**
         * Called from the field initializer, so a failure here surfaces as an exception from the
         * PlatformTrustManager constructor, and thus from usePlatformTrust outside its try block.
         */
        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's installed CA certificates.
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    // The first X509 manager the factory returns is used.
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }
    }

    /**
     * Can be called repeatedly; each call creates a new SSLContext around the same trust manager
     * array and replaces the default factory again.
     */
    public static void usePlatformTrust() {

        // Create trust manager backed by the platform's certificate validation
        if (trustManagers == null) {
            // Built once and reused by later calls.
            trustManagers = new TrustManager[] { new PlatformTrustManager() };
        }

        // Install trust manager
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Only the trust managers are supplied; passing null key managers leaves key selection
            // to the provider's default.
            sslContext.init(null, trustManagers, new SecureRandom());
            // Affects every HttpsURLConnection opened afterwards in this process. If setup fails,
            // the exception is only printed and the previous default factory stays.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
