/*
 * Sends each request over a fresh HttpURLConnection. The request's settings are copied onto the
 * connection, the shared verifier is applied to HTTPS links, and the status, headers and whole
 * body are read. The connection is then disconnected in every case, and any IOException on the way
 * becomes a status -1 response, so callers check the status rather than catch.
 */
package anetwork.channel.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import com.taobao.ju.android.common.util.StreamUtil;

/**
 * Sends requests over {@link HttpURLConnection}.
 */
public class HttpNetwork implements Network {

    /**
     * Status of a request that got no HTTP answer.
     */
    private static final int STATUS_NO_ANSWER = -1;

    /**
     * The context is not used, and no state is kept between sends.
     */
    public HttpNetwork(Context context) {
    }

    @Override
    public Response syncSend(Request request, Object context) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setRequestMethod(request.getMethod());
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setInstanceFollowRedirects(request.getFollowRedirects());
            // Read once per send from the volatile field, so a change made meanwhile takes effect
            // on the next request.
            HostnameVerifier verifier = NetworkSdkSetting.hostnameVerifier;
            if (verifier != null && conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setHostnameVerifier(verifier);
            }
            // Sends the request and waits for the status line; connect and read timeouts surface
            // here as an IOException.
            int statusCode = conn.getResponseCode();
            Map<String, List<String>> headers = conn.getHeaderFields();
            // Error answers (4xx, 5xx) carry their body on the error stream.
            InputStream in = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? conn.getErrorStream() : conn.getInputStream();
            // A 404 with no error body, for example, gives status 404, its headers and a null
            // body, because getErrorStream returns null then.
            return new Response(statusCode, headers, in == null ? null : StreamUtil.streamToByteArray(in));
        } catch (IOException e) {
            return new Response(STATUS_NO_ANSWER, null, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
