package anetwork.channel;

/**
 * A channel that sends one request and waits for its answer.
 */
public interface Network {

    /**
     * Blocks until the answer has been read. Never returns null: an http(s) request that gets no
     * answer (malformed URL, refused connection, timeout, broken stream) gives a response with a
     * negative status code.
     *
     * @param context the caller's own object for this request; the channel does not read it
     */
    Response syncSend(Request request, Object context);
}
