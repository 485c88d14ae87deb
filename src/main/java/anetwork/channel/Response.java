/*
 * Holds the three results of one send and hands them out unchanged; the fields are final and only
 * the constructor sets them.
 */
package anetwork.channel;

import java.util.List;
import java.util.Map;

/**
 * The answer to a {@link Request}: the HTTP status, the header fields and the body bytes. A
 * request that got no HTTP answer has a negative status code, no headers and no body.
 */
public class Response {

    private final int statusCode;
    private final Map<String, List<String>> connHeadFields;
    /**
     * Null both for a request that failed and for an answer whose body stream was null.
     */
    private final byte[] bytedata;

    /**
     * Keeps the map and the array as given without copying them, so a caller that later changes
     * them changes this response too.
     */
    public Response(int statusCode, Map<String, List<String>> connHeadFields, byte[] bytedata) {
        this.statusCode = statusCode;
        this.connHeadFields = connHeadFields;
        this.bytedata = bytedata;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The header fields as the connection gave them; the status line is kept under a null key.
     */
    public Map<String, List<String>> getConnHeadFields() {
        return connHeadFields;
    }

    public byte[] getBytedata() {
        return bytedata;
    }
}
