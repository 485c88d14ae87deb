/*
 * The AppToken sits in a public field that getData returns as is.
 */
package api.mtop.ju.model.sys.apptoken;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.AppToken;

/**
 * The app token and the RSA public key for a password login.
 */
public class Response extends BaseNetResponse {
	public AppToken data;

	@Override
	public AppToken getData() {
		return data;
	}
}
