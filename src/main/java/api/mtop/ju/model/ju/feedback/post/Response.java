/*
 * Wraps a feedback reply whose data holds a single boolean result, returned from getData as an
 * Object.
 */
package api.mtop.ju.model.ju.feedback.post;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {

	private Result data;

	@Override
	public Object getData() {
		return data;
	}

	public void setData(Result _data) {
		this.data = _data;
	}

	public static class Result {
		public boolean result;
	}

}
