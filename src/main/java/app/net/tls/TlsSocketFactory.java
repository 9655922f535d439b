/*
 * A TLS socket factory whose trust store holds only the certificates listed in
 * `CertificateData.certificates`, each given as base64 text. The constructor rebuilds a TLSv1.2
 * `SSLContext` from those certificates and stores it in a static field. Every socket-creation
 * overload and cipher-suite query then forwards unchanged to that context's own socket factory.
 * Because the context is static, all instances share whichever context was built last.
 */
package app.net.tls;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Static and replaced on each construction, so every instance uses the most recent context.
     */
    private static SSLContext sslContext;

    public TlsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        initSslContext();
    }

    // Builds a TLS context that trusts only the bundled CA certificates
    private static void initSslContext() throws NoSuchAlgorithmException, KeyManagementException {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // `load(null, null)` initializes an empty keystore of the platform default type;
                // entries cannot be added before it is loaded.
                KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
                keystore.load(null, null);
                // Each string is decoded and parsed as one X.509 certificate.
                for (String certificate : CertificateData.certificates) {
                    // Malformed text throws IllegalArgumentException, which the handlers below do
                    // not wrap.
                    byte[] decode = Base64.decode(certificate, Base64.DEFAULT);
                    InputStream byteArrayInputStream = new ByteArrayInputStream(decode);
                    Certificate x509Certificate;
                    try {
                        // The stream is closed in the `finally` block whether or not parsing
                        // succeeds.
                        x509Certificate = certificateFactory.generateCertificate(byteArrayInputStream);
                        // Writes each CA subject to standard output as it is loaded.
                        System.out.println("ca=" + ((X509Certificate) x509Certificate).getSubjectDN());
                    } finally {
                        byteArrayInputStream.close();
                    }
                    // The alias is the subject DN string, so two certificates with the same
                    // subject share an alias and the later one replaces the earlier.
                    keystore.setCertificateEntry(((X509Certificate) x509Certificate).getSubjectDN().toString(), x509Certificate);
                }
                // Trust managers are built from this keystore alone, so the platform's system CAs
                // take no part in validation.
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keystore);
                sslContext = SSLContext.getInstance("TLSv1.2");
                // Null key managers mean no client certificate is offered; a null `SecureRandom`
                // selects the default source.
                sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            }catch (CertificateException ex) {
                throw new KeyManagementException(ex.getMessage());
            }
           catch (KeyStoreException ex) {
               throw new KeyManagementException(ex.getMessage());
           }
           catch (IOException ex) {
              throw new KeyManagementException(ex.getMessage());
           }
    }


    /**
     * Every `createSocket` overload fetches the context's factory and passes its arguments through
     * as given.
     */
    @Override
    public final Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
    }

    /**
     * Layers TLS over an already-connected socket; `autoClose` decides whether closing the TLS
     * socket also closes the underlying one.
     */
    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    /**
     * Cipher suite lists come from the same context, so they match what created sockets offer.
     */
    @Override
    public final String[] getDefaultCipherSuites() {
        return sslContext.getSocketFactory().getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return sslContext.getSocketFactory().getSupportedCipherSuites();
    }
}
