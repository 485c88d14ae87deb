/*
 * Describes a call to the mtop.ju.user.collection.remove API, version 1.0, with NEED_ECODE and
 * NEED_SESSION both true by default; the caller sets juId, the collection entry to remove.
 */
package api.mtop.ju.model.ju.usercollect.deleteusercollectmsg;

import com.taobao.jusdk.base.model.BaseNetRequest;

public class Request extends BaseNetRequest {

    private String API_NAME = "mtop.ju.user.collection.remove";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Public, and also reachable through getJuId and setJuId; it stays 0 until a caller assigns
     * it.
     */
    public long juId = 0;

    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * The setters let a caller change the API name, version or flags on one instance, while each
     * new Request starts from the defaults above.
     */
    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public long getJuId() {
        return juId;
    }

    public void setJuId(long juId) {
        this.juId = juId;
    }
}
