/*
 * A public JuUser field that getData returns as is, the same shape as the other login answers.
 */
package api.mtop.ju.model.sys.autologin;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.JuUser;

/**
 * The user the auto-login token belongs to, with a new session.
 */
public class Response extends BaseNetResponse {
	public JuUser data;

	@Override
	public JuUser getData() {
		return data;
	}
}
