/*
 * Holds the unread-count reply in the public data field, which toString reads.
 */
package api.mtop.ju.model.wmc.use.queryMessageService.queryUnReadMessageCount;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {

	public MsgCountModel data;

	@Override
	public String toString() {
		return "Response{" +
				"data=" + data +
				'}';
	}

	@Override
	public Object getData() {
		return null;
	}


}
