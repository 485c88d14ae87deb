/*
 * HTTP verbs for gateway calls; MtopBuilder passes the constant's name straight to
 * HttpURLConnection.setRequestMethod.
 */
package mtopsdk.mtop.domain;

/**
 * HTTP method of a gateway call.
 */
public enum MethodEnum {
    GET,
    POST;

    /**
     * The constant's name, so MethodEnum.valueOf(getMethod()) gives the constant back.
     */
    public String getMethod() {
        return name();
    }
}
