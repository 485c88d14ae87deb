/*
 * Wraps an item lookup reply; getData unwraps it to the ItemMO list and returns null when either
 * the data or its list is missing.
 */
package api.mtop.ju.model.ju.detail.getbyids;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.ItemMO;

import java.util.ArrayList;

public class Response extends BaseNetResponse {
	public Result data;

	@Override
	public Object getData() {
		return data != null ? data.result != null ? data.result : null : null;
	}

	@Override
	public String toString() {
		// Result does not override toString, so this shows its default object text.
		return "Response{data=" + data + "}";
	}

	class Result {
		public ArrayList<ItemMO> result;
	}

}
