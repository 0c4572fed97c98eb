/*
 * Checks that usePlatformTrust replaces the default HttpsURLConnection socket factory, and that
 * the new factory refuses a TLS server whose certificate is self-signed. A loopback
 * SSLServerSocket is built from a PKCS12 key store and accepts on a background thread. The test
 * connects with the installed factory and requires the handshake to fail with an SSLException
 * whose cause chain holds a CertificateException. That way a failure for any other reason, such as
 * a network error, does not pass.
 */
package app.net;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** usePlatformTrust installs a socket factory that leaves every certificate check to the platform. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSslSetupTest {

    @Test
    public void installedFactoryRejectsWhatThePlatformRejects() throws Exception {
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        PlatformSslSetup.usePlatformTrust();
        SSLSocketFactory installed = HttpsURLConnection.getDefaultSSLSocketFactory();
        // A different instance shows the call installed a new factory rather than keeping the
        // existing default.
        assertNotSame(before, installed);

        // A server with a self-signed certificate: the installed factory refuses the handshake
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("selfsigned.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // Only key managers are given: the server just presents its certificate, with default
        // trust and randomness.
        serverContext.init(keys.getKeyManagers(), null, null);

        try (SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Accepting runs on its own thread because both sides block in the handshake; its
            // failure is expected once the client gives up.
            Thread acceptor = new Thread(() -> {
                try (SSLSocket accepted = (SSLSocket) server.accept()) {
                    accepted.startHandshake();
                } catch (Exception ignored) {
                    // the client gives up during the handshake
                }
            });
            acceptor.start();
            try (SSLSocket client = (SSLSocket) installed.createSocket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
                client.startHandshake();
                fail("a self-signed server certificate was accepted");
            } catch (SSLException expected) {
                assertTrue("refused by the certificate check: " + expected, causedByCertificate(expected));
            }
            // The join is capped at five seconds so a stuck acceptor cannot hang the test; the try
            // block then closes the server socket.
            acceptor.join(5000);
        }
    }

    private static boolean causedByCertificate(Throwable t) {
        // Walks the whole cause chain, since the certificate error may be wrapped more than once
        // inside the SSLException.
        for (; t != null; t = t.getCause()) {
            if (t instanceof CertificateException) {
                return true;
            }
        }
        return false;
    }
}
