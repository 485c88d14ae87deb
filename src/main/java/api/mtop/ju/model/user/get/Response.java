/*
 * Wraps the user lookup reply; getData unwraps the nested model and returns null when either the
 * data or its model is absent.
 */
package api.mtop.ju.model.user.get;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {
		public ResponseData data;

		@Override
		public Object getData() {
			if(data!=null&&data.model!=null){
				return data.model;
			}
			return null;
		}

		@Override
		public String toString() {
			return "Response{" +
					"data=" + data +
					'}';
		}

		class ResponseData{
			public UserModel model;
		}
	}
