/*
 * Holds the parameters of one update-list call. Each field starts as null or 0 and is set through
 * its own setter; the class has no getters. API_NAME, VERSION and the two flags are private
 * per-instance fields with fixed values, the same layout every request class here uses.
 */
package api.mtop.atlas.getBaseUpdateList;

import com.taobao.jusdk.base.model.BaseNetRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * API:mtop.atlas.getBaseUpdateList (is there a newer version of the app than the one sent?).
 */
public class MtopAtlasGetBaseUpdateListRequest extends BaseNetRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.atlas.getBaseUpdateList";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * Both flags are false, as in the servertime request, whose comment says that call needs
     * neither session nor ecode.
     */
    private boolean NEED_SESSION = false;

    private String androidVersion;
    /**
     * Unlike the text fields, this is a primitive int, so it stays 0 rather than null until
     * setNetStatus runs.
     */
    private int netStatus;
    private String group;
    private String name;
    private String version;
    private String md5;
    private String userId;
    private String brand;
    private String model;
    private String city;

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
