/*
 * Wraps an ItemSearchResult as this response's payload; setData stores it and getData returns it
 * typed as Object.
 */
package api.mtop.ju.model.ju.item.search;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {
    private ItemSearchResult data;

    public void setData(ItemSearchResult _data) {
        data = _data;
    }

    @Override
    public Object getData() {
        return data;
    }
}
