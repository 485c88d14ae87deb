/*
 * Payload of the update list response: update flag, reminder fields and the update details.
 */
package api.mtop.atlas.getBaseUpdateList;

import com.taobao.jusdk.model.update.UpdateInfo;

public class MtopAtlasGetBaseUpdateListResponseData {
    public String hasAvailableUpdate;
    public String remindInfo;
    public String remindNum;
    public UpdateInfo updateInfo;
}
