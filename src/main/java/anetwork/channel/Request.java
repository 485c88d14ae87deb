/*
 * The settings a channel needs to send one HTTP request: the URL, the method, the connect and read
 * timeouts, and whether redirects are followed.
 */
package anetwork.channel;

/**
 * One HTTP request for a {@link Network}.
 */
public interface Request {

    /**
     * Read-only, because the interface has no setter for it.
     */
    String getUrl();

    /** "GET" unless set. */
    String getMethod();

    void setMethod(String method);

    /** In milliseconds; 0 waits without limit. */
    int getConnectTimeout();

    void setConnectTimeout(int connectTimeout);

    /** In milliseconds; 0 waits without limit. */
    int getReadTimeout();

    void setReadTimeout(int readTimeout);

    /** True unless set. */
    boolean getFollowRedirects();

    void setFollowRedirects(boolean followRedirects);
}
