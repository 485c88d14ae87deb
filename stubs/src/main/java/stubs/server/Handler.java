// Stand-in gateway's per-API handler.
package stubs.server;

/**
 * Computes the answer of one API.
 */
public interface Handler {

    /**
     * Returns the answer's data (any value Jackson writes as a JSON object); throws ApiException
     * for a business failure.
     */
    Object handle(Call call) throws Exception;
}
