package anetwork.channel;

/**
 * A channel that sends one request and waits for its answer.
 */
public interface Network {

    /**
     * Blocks until the answer has been read. Never returns null: a request that gets no HTTP
     * answer (bad URL, refused connection, timeout, broken stream) gives a response with a
     * negative status code.
     *
     * @param context the caller's own object for this request; the channel does not read it
     */
    Response syncSend(Request request, Object context);
}
