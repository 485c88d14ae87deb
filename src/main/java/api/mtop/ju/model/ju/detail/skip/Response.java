/*
 * Wraps a skip reply; getData returns the stored SkipResult untyped as an Object.
 */
package api.mtop.ju.model.ju.detail.skip;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {

	private SkipResult data;

	public void setData(SkipResult _data) {
		this.data = _data;
	}

	@Override
	public Object getData() {
		return data;
	}

}
