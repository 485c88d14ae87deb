/*
 * Builds one pooled HttpClient whose https connections use the platform's TLS factory and host
 * name check, and passes requests straight to it. newInstance is the only way to create it;
 * execute may be called many times, and close must come last. The pool reuses connections between
 * execute calls, so a response must be consumed for its connection to return to the pool.
 */
package com.taobao.update;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * The HTTP client DefaultDownloader uses, over Apache HttpClient 4.5. close() releases its
 * connections.
 */
public final class AndroidHttpClient {

    private final CloseableHttpClient mClient;

    private AndroidHttpClient(CloseableHttpClient client) {
        mClient = client;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        // Schemes are looked up by name: "http" gets plain sockets and "https" gets
        // TlsSocketFactory, so any other scheme fails at execute.
        PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", new TlsSocketFactory()).build());
        // userAgent becomes the default User-Agent header of this client's requests.
        return new AndroidHttpClient(HttpClients.custom().setUserAgent(userAgent)
                .setConnectionManager(connections).build());
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // Connection or transport failures throw IOException, while a non-2xx status is returned
        // as a normal response.
        return mClient.execute(request);
    }

    public void close() {
        try {
            // Closing shuts the client and its pool. Any exception is only printed, so close never
            // throws.
            mClient.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * TLS with the platform's socket factory and host name check: the framework holds older
     * copies of HttpClient's SSL classes, so HttpClient's own SSLConnectionSocketFactory
     * cannot load.
     */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) {
            // The socket is unconnected; connectSocket binds and connects it.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext context) throws IOException {
            // HttpClient may pass in a socket from createSocket; if it does not, one is made here.
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                // The socket is bound only when a local address is requested.
                plain.bind(localAddress);
            }
            // connectTimeout is in milliseconds, and 0 waits without limit.
            plain.connect(remoteAddress, connectTimeout);
            // The host name, not the resolved address, is passed on, so the certificate is checked
            // against the name the request used.
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose is true, so closing the TLS socket also closes the plain socket beneath
            // it.
            SSLSocket tls = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, target, port, true);
            // The handshake runs first, so the session checked below already holds the server's
            // certificate chain.
            tls.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, tls.getSession())) {
                // The socket is closed before throwing, so a failed check leaves no open
                // connection.
                tls.close();
                throw new SSLPeerUnverifiedException("certificate does not match " + target);
            }
            return tls;
        }
    }
}
