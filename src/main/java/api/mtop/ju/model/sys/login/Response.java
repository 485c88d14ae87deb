/*
 * A public JuUser field that getData returns unchanged; the same type serves the auto-login and
 * Alipay answers.
 */
package api.mtop.ju.model.sys.login;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.JuUser;

/**
 * The logged-in user: session (sid, ecode, userId), nick and the auto-login token (token).
 */
public class Response extends BaseNetResponse {
	public JuUser data;

	@Override
	public JuUser getData() {
		return data;
	}
}
