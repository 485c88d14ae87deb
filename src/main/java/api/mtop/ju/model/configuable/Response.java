/*
 * getData returns the held item list with its own type; this class has no setter for it.
 */
package api.mtop.ju.model.configuable;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {
	private ItemListResponse data;

	@Override
	public ItemListResponse getData() {
		return data;
	}
}
