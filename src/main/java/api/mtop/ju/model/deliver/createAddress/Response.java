/*
 * Has no data field, and getData always returns null.
 */
package api.mtop.ju.model.deliver.createAddress;

import com.taobao.jusdk.base.model.BaseNetResponse;

/**
 * The caller only needs to know that the call succeeded, so no data is kept.
 */
public class Response extends BaseNetResponse {

	@Override
	public Object getData() {
		return null;
	}
}
