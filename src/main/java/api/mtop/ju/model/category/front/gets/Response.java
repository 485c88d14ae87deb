/*
 * Carries the category list from a network reply: getData returns the wrapper, and the wrapper's
 * result field holds the CategoryMO list.
 */
package api.mtop.ju.model.category.front.gets;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.CategoryMO;

import java.util.ArrayList;

public class Response extends BaseNetResponse {
	private ResponseWrap result;

	@Override
	public ResponseWrap getData() {
		return result;
	}

	public void setData(ResponseWrap _data) {
		this.result = _data;
	}
	public static class ResponseWrap{
		public ArrayList<CategoryMO> result;
		
	}

}
