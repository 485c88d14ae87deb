// Stand-in gateway's business failure, answered as the ret entry "code::message".
package stubs.server;

public class ApiException extends Exception {
    final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }
}
