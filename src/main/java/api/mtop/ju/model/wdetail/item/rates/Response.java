/*
 * getData always returns null, and the class holds no field at all.
 */
package api.mtop.ju.model.wdetail.item.rates;

import com.taobao.jusdk.base.model.BaseNetResponse;

/**
 * Nothing reads the rates yet, so no data is kept.
 */
public class Response extends BaseNetResponse {

	@Override
	public Object getData() {
		return null;
	}
}
