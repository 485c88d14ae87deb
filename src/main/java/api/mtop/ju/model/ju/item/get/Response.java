/*
 * The same shape as the getbyitemid answer: setData stores an ItemMO and getData returns it typed.
 */
package api.mtop.ju.model.ju.item.get;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.ItemMO;

public class Response extends BaseNetResponse {
	private ItemMO data;

	@Override
	public ItemMO getData() {
		return data;
	}

	public void setData(ItemMO data) {
		this.data = data;
	}
}
