/*
 * Holds the delete reply in the public data field, which toString prints under the label model.
 */
package api.mtop.ju.model.wmc.use.queryMessageService.deleteMessage;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {

	public DeleteMsgResult data;

	@Override
	public String toString() {
		return "Response{" +
				"model=" + data +
				'}';
	}

	@Override
	public Object getData() {
		return null;
	}
	
	

}
