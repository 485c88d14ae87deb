/*
 * Exposes the public LogisticsData field data as the payload through getData.
 */
package api.mtop.ju.model.logistics.get;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {

    public LogisticsData data;

    @Override
    public Object getData() {
        return data;
    }
}
