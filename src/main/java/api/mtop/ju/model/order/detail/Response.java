/*
 * Response wrapper exposing the public JuOrderDetailMO field data as its payload.
 */
package api.mtop.ju.model.order.detail;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.JuOrderDetailMO;

public class Response extends BaseNetResponse {

    public JuOrderDetailMO data;

    @Override
    public Object getData() {
        return data;
    }
}
