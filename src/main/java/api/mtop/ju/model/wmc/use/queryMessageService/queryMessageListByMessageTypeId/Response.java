/*
 * No field is declared, and getData always gives null whatever the server answered.
 */
package api.mtop.ju.model.wmc.use.queryMessageService.queryMessageListByMessageTypeId;

import com.taobao.jusdk.base.model.BaseNetResponse;

/**
 * Nothing reads the message list yet, so no data is kept.
 */
public class Response extends BaseNetResponse {

	@Override
	public Object getData() {
		return null;
	}
}
