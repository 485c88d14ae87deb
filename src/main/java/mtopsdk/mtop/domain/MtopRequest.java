/*
 * Mutable description of one gateway call, filled by ReflectUtil.parseUrlParams and Mtop.build and
 * read by MtopBuilder.syncRequest when it builds the parameters. The needSession and needEcode
 * flags decide whether the session fields go out, and data stays a JSON object string.
 */
package mtopsdk.mtop.domain;

/**
 * One gateway call: the API and its version, whether it needs the session (sid) and the ecode,
 * and its data as a JSON object string.
 */
public class MtopRequest {
    private String apiName;
    private String version;
    private boolean needEcode;
    private boolean needSession;
    /**
     * Starts as an empty JSON object so a request with no data parameters still sends valid data;
     * setData can still set null, which syncRequest replaces with "{}".
     */
    private String data = "{}";

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MtopRequest [apiName=" + apiName + ", version=" + version + ", needEcode=" + needEcode
                + ", needSession=" + needSession + ", data=" + data + "]";
    }
}
