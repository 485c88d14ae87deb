/*
 * setData stores the parsed AddressData and getData returns it typed; it is null until set.
 */
package api.mtop.ju.model.deliver.getAddressList;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {
	private AddressData data;

	@Override
	public AddressData getData() {
		return data;
	}

	public void setData(AddressData data) {
		this.data = data;
	}
}
