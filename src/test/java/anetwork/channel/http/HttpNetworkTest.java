/*
 * Sends a real request over loopback through DegradableNetwork to a JDK HttpServer that serves
 * fixed bytes with an ETag header, then checks status, body and header. After the server is
 * stopped, HttpNetwork sent to the same URL must report a negative status code instead of
 * throwing.
 */
package anetwork.channel.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpNetworkTest {

    @Test
    public void syncSendFetchesBytesAndGivesNegativeStatusWhenNothingListens() throws IOException {
        final byte[] body = "png-bytes".getBytes("UTF-8");
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/img", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("ETag", "v1");
                // Sending the exact length lets the client read exactly body.length bytes.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img";
        try {
            Response response = new DegradableNetwork(RuntimeEnvironment.getApplication())
                    .syncSend(new RequestImpl(url), null);
            assertEquals(200, response.getStatusCode());
            assertArrayEquals(body, response.getBytedata());
            // The server sends "ETag" but the lookup uses "Etag", so this pins down how the
            // response's header map keys names regardless of the case the server used.
            assertEquals("v1", response.getConnHeadFields().get("Etag").get(0));
        } finally {
            // Stopped in finally so a failed assert does not leave the port bound; stopping also
            // guarantees nothing listens for the request that follows.
            server.stop(0);
        }

        Response down = new HttpNetwork(RuntimeEnvironment.getApplication())
                .syncSend(new RequestImpl(url), null);
        // A connection failure shows up as a negative status code in the Response rather than as
        // an exception.
        assertTrue(down.getStatusCode() < 0);
    }
}
