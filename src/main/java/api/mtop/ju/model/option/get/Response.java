/*
 * Option response whose payload is the option list held in a ModelResponse.
 */
package api.mtop.ju.model.option.get;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {
    @Override
    public Object getData() {
        // Returns data.getModel(), or null when data is null, which avoids a NullPointerException.
        return this.data == null || this.data.getModel() == null ? null : this.data.getModel();
    }

    @Override
    public String toString() {
        return "Response{" +
                "data=" + data +
                '}';
    }

    public ModelResponse data;
}
