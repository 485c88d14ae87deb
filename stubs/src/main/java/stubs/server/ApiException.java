// Stand-in gateway's business failure, answered as the ret entry "code::message" (and the reason's entry, with the data).
package stubs.server;

public class ApiException extends Exception {
    final String code;
    /** A second ret entry "CODE::message" telling the failure's kind, or null. */
    final String reason;
    /** The answer's data sent along with the failure, or null for none. */
    final Object data;

    public ApiException(String code, String message) {
        this(code, message, null, null);
    }

    public ApiException(String code, String message, String reason, Object data) {
        super(message);
        this.code = code;
        this.reason = reason;
        this.data = data;
    }
}
