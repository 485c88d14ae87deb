/*
 * Response for the area list whose getData returns ResponseResult directly, so callers need no
 * cast.
 */
package api.mtop.ju.list.area.all;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {
	 public ResponseResult data;
	 
	 @Override
	 public  ResponseResult getData() {
		 return data;
	 }
	 
	 public void setData(ResponseResult _data) {
			this.data = _data;
	 }
}
