/*
 * getData returns the held JoinGroupCheckcode typed; this class declares no setter for it.
 */
package api.mtop.ju.model.join;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.JoinGroupCheckcode;

/**
 * The join's outcome, in the shape the picture check-code join answers too.
 */
public class Response extends BaseNetResponse {
	private JoinGroupCheckcode data;

	@Override
	public JoinGroupCheckcode getData() {
		return data;
	}
}
