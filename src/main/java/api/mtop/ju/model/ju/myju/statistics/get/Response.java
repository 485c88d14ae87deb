/*
 * Response wrapper whose payload is a MyJuStatistics; setData stores it and getData returns the
 * same reference as Object, or null until it is set.
 */
package api.mtop.ju.model.ju.myju.statistics.get;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.MyJuStatistics;

public class Response extends BaseNetResponse {

    private MyJuStatistics data;

    public void setData(MyJuStatistics _data) {
        data = _data;
    }

    @Override
    public Object getData() {
        return data;
    }
}
