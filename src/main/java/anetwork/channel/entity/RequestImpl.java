/*
 * A mutable request whose URL is fixed at construction. The other settings start as GET, zero
 * timeouts and followed redirects, and the setters change them before the request is sent.
 */
package anetwork.channel.entity;

import java.net.URI;

import anetwork.channel.Request;

/**
 * A plain {@link Request}: a URL with method, timeouts and the redirect rule.
 */
public class RequestImpl implements Request {

    private final String url;
    private String method = "GET";
    private int connectTimeout;
    private int readTimeout;
    private boolean followRedirects = true;

    public RequestImpl(String url) {
        this.url = url;
    }

    /**
     * Builds from the URI's string form, so a URI and its toString give equal settings.
     */
    public RequestImpl(URI uri) {
        this(uri.toString());
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    /**
     * Stores the method unchecked; HttpURLConnection.setRequestMethod rejects an unknown one at
     * send time with a ProtocolException, an IOException that HttpNetwork turns into a no-answer
     * response.
     */
    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }
}
