/*
 * The answer to the misc-data call: setData stores the parsed data, and getData returns it with
 * its own type instead of Object.
 */
package api.mtop.ju.config.miscdata.gets;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class MtopJuConfigMiscdataGetsResponse extends BaseNetResponse {

    private MtopJuConfigMiscdataGetsResponseData data;

    @Override
    public MtopJuConfigMiscdataGetsResponseData getData() {
        return data;
    }

    public void setData(MtopJuConfigMiscdataGetsResponseData data) {
        this.data = data;
    }
}
