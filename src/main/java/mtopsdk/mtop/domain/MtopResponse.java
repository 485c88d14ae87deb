/*
 * Holds a gateway answer and classifies it by its ret code. MtopBuilder fills it from the HTTP
 * result, or builds one with the four-argument constructor when there is no answer. Callers then
 * use the is... checks, which all split the first ret entry at "::" and compare the part before
 * it. For JSON, isGetterVisibility NONE keeps the is... checks out and @JsonIgnore drops the two
 * derived getters, so only api, v, ret, bytedata and responseCode round-trip.
 */
package mtopsdk.mtop.domain;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A gateway answer: the envelope's api, v and ret ("CODE::message" entries), the body bytes and
 * the HTTP status. A plain bean, so it survives a JSON round trip; the checks read the code of
 * the first ret entry.
 */
@JsonAutoDetect(isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";
    /**
     * This code and the next two are what isSessionInvalid treats as a lost login.
     */
    public static final String FAIL_SYS_SESSION_EXPIRED = "FAIL_SYS_SESSION_EXPIRED";
    public static final String ERR_SID_INVALID = "ERR_SID_INVALID";
    public static final String ERRCODE_AUTH_REJECT = "ERRCODE_AUTH_REJECT";
    /**
     * Starts with ERRCODE_, not FAIL_SYS_, so isSystemError never counts it.
     */
    public static final String ERRCODE_FAIL_SYS_ILEGEL_SIGN = "ERRCODE_FAIL_SYS_ILEGEL_SIGN";
    public static final String FAIL_SYS_REQUEST_EXPIRED = "FAIL_SYS_REQUEST_EXPIRED";
    public static final String FAIL_SYS_API_LOCKED = "FAIL_SYS_API_LOCKED";
    /** Gateway-side failures share this prefix. */
    public static final String FAIL_SYS_PREFIX = "FAIL_SYS_";
    /** Failures found on this side, before or without a gateway answer, share this prefix. */
    public static final String ANDROID_SYS_PREFIX = "ANDROID_SYS_";
    public static final String ANDROID_SYS_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String ANDROID_SYS_JSONDATA_PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";

    /**
     * Body bytes are decoded as UTF-8 in getDataJsonObject and toString.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private String api;
    private String v;
    private String[] ret;
    private byte[] bytedata;
    private int responseCode;

    public MtopResponse() {
    }

    /**
     * An answer made on this side, holding the single ret entry "retCode::retMsg".
     */
    public MtopResponse(String api, String v, String retCode, String retMsg) {
        // Example: ("a", "1.0", "ANDROID_SYS_NETWORK_ERROR", "network error") gives ret
        // ["ANDROID_SYS_NETWORK_ERROR::network error"], so isNetworkError is true and getRetMsg
        // gives "network error"; bytedata stays null and responseCode stays 0.
        this.api = api;
        this.v = v;
        this.ret = new String[] {retCode + "::" + retMsg};
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }

    /** The whole answer body, envelope included. */
    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The message of the first ret entry, or null. */
    @JsonIgnore
    public String getRetMsg() {
        String first = firstRet();
        // Only the first "::" splits, so "CODE::a::b" gives "a::b"; an entry without "::" gives
        // null.
        int split = first == null ? -1 : first.indexOf("::");
        return split < 0 ? null : first.substring(split + 2);
    }

    /** The body's "data" object, or null when the body holds none. */
    @JsonIgnore
    public JSONObject getDataJsonObject() {
        if (bytedata == null) {
            return null;
        }
        try {
            // Parses the whole body again on every call; a parse failure, a missing data key or a
            // data value that is not an object all give null.
            return new JSONObject(new String(bytedata, UTF_8)).optJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares only the code part, so "SUCCESS::ok" and a bare "SUCCESS" both pass, while
     * "SUCCESS_X" does not.
     */
    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode());
    }

    public boolean isSessionInvalid() {
        String code = retCode();
        return FAIL_SYS_SESSION_EXPIRED.equals(code) || ERR_SID_INVALID.equals(code) || ERRCODE_AUTH_REJECT.equals(code);
    }

    public boolean isIllegelSign() {
        return ERRCODE_FAIL_SYS_ILEGEL_SIGN.equals(retCode());
    }

    /** A gateway failure that none of the more specific checks covers. */
    public boolean isSystemError() {
        String code = retCode();
        // Example: FAIL_SYS_SESSION_EXPIRED has the prefix but is excluded here, so it reads only
        // as isSessionInvalid.
        return code != null && code.startsWith(FAIL_SYS_PREFIX) && !isSessionInvalid() && !isExpiredRequest()
                && !isApiLockedResult();
    }

    public boolean isExpiredRequest() {
        return FAIL_SYS_REQUEST_EXPIRED.equals(retCode());
    }

    /** The gateway answered with an HTTP status 410 to 419. */
    public boolean is41XResult() {
        // Integer division: 410/10 and 419/10 are both 41, while 409 gives 40 and 420 gives 42. A
        // response made by the four-argument constructor has code 0, so it is false.
        return responseCode / 10 == 41;
    }

    public boolean isApiLockedResult() {
        return FAIL_SYS_API_LOCKED.equals(retCode());
    }

    public boolean isNetworkError() {
        return ANDROID_SYS_NETWORK_ERROR.equals(retCode());
    }

    public boolean isMtopSdkError() {
        String code = retCode();
        // Covers the network error and the parse error made on this side, since both carry this
        // prefix.
        return code != null && code.startsWith(ANDROID_SYS_PREFIX);
    }

    private String firstRet() {
        // Null or empty ret means no code, and every equals check above then gives false.
        return ret == null || ret.length == 0 ? null : ret[0];
    }

    private String retCode() {
        String first = firstRet();
        int split = first == null ? -1 : first.indexOf("::");
        // With no "::" the whole entry is the code; for example, "FAIL_SYS_API_LOCKED::busy" gives
        // "FAIL_SYS_API_LOCKED".
        return split < 0 ? first : first.substring(0, split);
    }

    @Override
    public String toString() {
        // Decodes the full body into the string, so large answers make long log lines.
        return "MtopResponse [api=" + api + ", v=" + v + ", ret=" + Arrays.toString(ret) + ", responseCode="
                + responseCode + ", body=" + (bytedata == null ? null : new String(bytedata, UTF_8)) + "]";
    }
}
