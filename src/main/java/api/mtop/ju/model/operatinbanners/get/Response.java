/*
 * Response wrapper for OperationBanners; setData stores the payload and getData returns it as
 * Object, or null if it was never set.
 */
package api.mtop.ju.model.operatinbanners.get;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.OperationBanners;

public class Response extends BaseNetResponse {

    private OperationBanners data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(OperationBanners _data) {
        data = _data;
    }
}
