/*
 * Wraps a check-code reply: getData returns the CheckCodeData object untyped, and toString shows
 * its URL and id, or a null marker.
 */
package api.mtop.ju.model.checkcode;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {
	
	public CheckCodeData data;
	
	@Override
	public String toString() {
		// Prints both fields of data, if any.
		if (data == null) {
			return "Response{data=null}";
		}
		return "Response{checkCodeUrl="+data.checkCodeUrl+" checkCodeId="+data.checkCodeId+"}";
	}

	@Override
	public Object getData() {
		return data;
	}

	
}
