/*
 * Network response for the base update list call; it keeps the parsed payload in one field and
 * returns it through the overridden getData.
 */
package api.mtop.atlas.getBaseUpdateList;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class MtopAtlasGetBaseUpdateListResponse extends BaseNetResponse {

    private MtopAtlasGetBaseUpdateListResponseData data;

    @Override
    public MtopAtlasGetBaseUpdateListResponseData getData() {
        return data;
    }

    public void setData(MtopAtlasGetBaseUpdateListResponseData data) {
        this.data = data;
    }

}
