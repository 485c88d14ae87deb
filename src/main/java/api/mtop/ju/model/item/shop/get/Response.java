/*
 * Wraps a shop lookup reply; getData returns a wrapper holding the ShopMO list and an item count
 * kept as a string, not a number.
 */
package api.mtop.ju.model.item.shop.get;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.ShopMO;

import java.util.ArrayList;

public class Response extends BaseNetResponse {
	public ResponseWrap data;

	@Override
	public ResponseWrap getData() {
		return data;
	}

	public void setData(ResponseWrap _data) {
		this.data = _data;
	}

	public static class ResponseWrap {
		public String itemCount;
		public ArrayList<ShopMO> model;
	}
}
