/*
 * The user is a public field that getData returns as is, so filling data directly is enough for
 * getData to see it.
 */
package api.mtop.ju.model.sys.alipayLogin;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.JuUser;

/**
 * The user the authorization code belongs to: nick and autoLoginToken, with which the login goes on.
 */
public class Response extends BaseNetResponse {
	public JuUser data;

	@Override
	public JuUser getData() {
		return data;
	}
}
