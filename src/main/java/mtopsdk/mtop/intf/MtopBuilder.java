/*
 * Performs one blocking gateway call. Mtop.build creates it, and the optional setters choose the
 * method and the context. syncRequest then gathers the request's fields and Mtop's registered
 * state into ordered parameters, sends them, and turns the HTTP result into a MtopResponse through
 * toResponse. Every failure path becomes a response object rather than an exception, so callers
 * branch on the MtopResponse checks.
 */
package mtopsdk.mtop.intf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;
import com.taobao.ju.android.common.util.StreamUtil;

/**
 * One call to the gateway, made over HttpURLConnection.
 */
public class MtopBuilder {
    private static final String TAG = "MtopBuilder";
    private static final String UTF_8 = "UTF-8";
    /**
     * Used for both connect and read, each phase with its own 15-second limit.
     */
    private static final int TIMEOUT_MS = 15000;

    protected MtopRequest request;
    protected MtopListener listener;
    protected Object requestContext;

    private final String ttid;
    /**
     * GET unless reqMethod says otherwise.
     */
    private MethodEnum method = MethodEnum.GET;

    /**
     * @param ttid the channel id sent with the call; null sends the one SDKUtils holds
     */
    public MtopBuilder(MtopRequest request, String ttid) {
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        // Null keeps the current method, so a chain can pass a null through unchanged.
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder reqContext(Object requestContext) {
        this.requestContext = requestContext;
        return this;
    }

    public Object getReqContext() {
        return requestContext;
    }

    /**
     * Marks a call that should carry the device's wua token. This build has no security SDK to
     * make that token, so the mark has no effect.
     */
    public MtopBuilder useWua() {
        return this;
    }

    /**
     * Sends api, v, data, t and ttid, the session's sid (with uid) when the call needs the
     * session or the ecode (the gateway checks an ecode against its session), the ecode when it
     * needs the ecode, and the device id and coordinates when
     * registered: in the query for GET, as a form for POST. Never throws: without an answer the
     * response is a network error, and an answer without the envelope gives
     * ANDROID_SYS_JSONDATA_PARSE_ERROR.
     */
    public MtopResponse syncRequest() {
        Mtop mtop = Mtop.instance(null);
        // LinkedHashMap keeps insertion order, so the encoded text always lists api, v, data, t
        // and ttid first, and repeated calls log in the same order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("api", request.getApiName());
        params.put("v", request.getVersion());
        params.put("data", request.getData() == null ? "{}" : request.getData());
        // Current time in milliseconds, taken fresh on every syncRequest, so two sends of the same
        // builder differ.
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("ttid", ttid != null ? ttid : SDKUtils.getTtid());
        if (request.isNeedSession() || request.isNeedEcode()) {
            params.put("sid", mtop.sid);
            params.put("uid", mtop.userId);
        }
        if (request.isNeedEcode()) {
            params.put("ecode", mtop.ecode);
        }
        // Always added, but encode drops null values, so an unregistered device id or unset
        // coordinates leave no key at all.
        params.put("deviceId", mtop.deviceId);
        params.put("lng", mtop.longitude);
        params.put("lat", mtop.latitude);

        HttpURLConnection conn = null;
        try {
            String query = encode(params);
            String gateway = mtop.gatewayUrl();
            boolean post = method == MethodEnum.POST;
            // Appends with & when the gateway property already holds a query string. POST keeps
            // the URL bare and sends the same encoded text as the body.
            URL url = new URL(post ? gateway : gateway + (gateway.indexOf('?') < 0 ? "?" : "&") + query);
            // Printed only while TBSdkLog printing is switched on.
            TBSdkLog.d(TAG, method + " " + url + (post ? " " + query : ""));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method.getMethod());
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body is written before getResponseCode, which is the step that sends the
                // request and waits for the answer.
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes(UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            // Status 400 and above reads the error stream, which can be null. That case becomes an
            // empty body, which toResponse reports as a parse error.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            return toResponse(code, in == null ? new byte[0] : StreamUtil.streamToByteArray(in));
        } catch (Exception e) {
            TBSdkLog.d(TAG, "no answer for " + request.getApiName() + ": " + e);
            return new MtopResponse(request.getApiName(), request.getVersion(), MtopResponse.ANDROID_SYS_NETWORK_ERROR,
                    "network error");
        } finally {
            // Runs on success and failure alike; on success the body is already in memory by then.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private MtopResponse toResponse(int code, byte[] body) throws IOException {
        MtopResponse response = new MtopResponse();
        response.setResponseCode(code);
        response.setBytedata(body);
        // api and v default to the request's values, so even an unparseable body yields a labelled
        // response.
        response.setApi(request.getApiName());
        response.setV(request.getVersion());
        try {
            JSONObject envelope = new JSONObject(new String(body, UTF_8));
            // getJSONArray throws when ret is missing or is not an array, which sends such bodies
            // to the parse-error branch; the body and HTTP code are kept either way.
            JSONArray ret = envelope.getJSONArray("ret");
            String[] entries = new String[ret.length()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = ret.getString(i);
            }
            response.setRet(entries);
            // The envelope's own api and v win when present.
            response.setApi(envelope.optString("api", request.getApiName()));
            response.setV(envelope.optString("v", request.getVersion()));
        } catch (JSONException e) {
            // Example: a 502 whose body is an HTML page gives ret
            // ["ANDROID_SYS_JSONDATA_PARSE_ERROR::no envelope in the answer (HTTP 502)"], so
            // isMtopSdkError is true.
            response.setRet(new String[] {MtopResponse.ANDROID_SYS_JSONDATA_PARSE_ERROR + "::no envelope in the answer (HTTP "
                    + code + ")"});
        }
        return response;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped entirely rather than sent empty.
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys are appended raw and values are form-encoded as UTF-8, so a space becomes + in
            // both the GET query and the POST body.
            sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), UTF_8));
        }
        return sb.toString();
    }
}
