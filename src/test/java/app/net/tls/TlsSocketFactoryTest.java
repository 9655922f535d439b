/*
 * Checks that TlsSocketFactory completes a TLS handshake with a local server that presents the
 * bundled stub key pair, and refuses a server that presents a newly generated key pair. serve
 * loads a PKCS12 key pair into an SSLContext and binds a loopback server socket on a free port. It
 * answers a single connection on a daemon thread by handshaking and writing one byte. connect
 * opens a client socket through the factory and forces the handshake, so a rejected certificate
 * fails inside connect rather than on the first read.
 */
package app.net.tls;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlsSocketFactoryTest {

    // a TLS server on an ephemeral local port presenting the key pair of the given PKCS12 file
    private static SSLServerSocket serve(File p12, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            // The same password unlocks both the store and the private key, so one argument serves
            // both calls.
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are given; null trust managers and randomness take the defaults, and
        // the server does not ask for a client certificate.
        context.init(keys.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            // Only one connection is accepted. Failures are swallowed because in the refusal test
            // the handshake also breaks on the server side.
            try (SSLSocket socket = (SSLSocket) server.accept()) {
                socket.startHandshake();
                socket.getOutputStream().write(1);
            } catch (Exception ignored) {
            }
        });
        // As a daemon, the thread cannot keep the JVM alive if accept or the handshake never
        // returns.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    private static SSLSocket connect(SSLServerSocket server) throws Exception {
        SSLSocket socket = (SSLSocket) new TlsSocketFactory().createSocket("127.0.0.1", server.getLocalPort());
        // Without an explicit handshake, certificate checks would be deferred until the first read
        // or write.
        socket.startHandshake();
        return socket;
    }

    @Test
    public void trustsTheBundledCertificate() throws Exception {
        try (SSLServerSocket server = serve(new File("stubs/tls/server.p12"), "stubpass");
             SSLSocket socket = connect(server)) {
            // Reading the byte 1 written by the server shows that the handshake succeeded and
            // application data flows.
            assertEquals(1, socket.getInputStream().read());
        }
    }

    @Test
    public void refusesAnotherCertificate() throws Exception {
        File p12 = File.createTempFile("other", ".p12");
        // The empty file left by createTempFile is removed so keytool creates the keystore itself
        // at that path.
        p12.delete();
        // The certificate is self-signed and valid for two days under a rail host name, so the
        // test differs from the bundled case only in the key pair.
        Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-alias", "other", "-keyalg", "RSA",
                "-dname", "CN=wsm.rail.example", "-storetype", "PKCS12", "-keystore", p12.getPath(),
                "-storepass", "otherpass", "-keypass", "otherpass", "-validity", "2").inheritIO().start();
        // A nonzero exit means keytool failed, and the rest of the test would be meaningless.
        assertEquals(0, keytool.waitFor());
        try (SSLServerSocket server = serve(p12, "otherpass")) {
            // The client rejects the unknown certificate while connect forces the handshake.
            assertThrows(SSLHandshakeException.class, () -> connect(server));
        } finally {
            p12.delete();
        }
    }
}
