/*
 * Response holder for mtop.ju.group.imagejoin that carries a JoinGroupCheckcode in a public field.
 */
package api.mtop.ju.group.imagejoin;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.JoinGroupCheckcode;

/**
*
* API:mtop.ju.group.imagejoin
* 
*/
public class Response extends BaseNetResponse {

	public JoinGroupCheckcode data;
	 
	 @Override
	 public Object getData() {
		 return data;
	 }

	@Override
	public String toString() {
		// Relies on data's own toString; a null data prints as "null".
		return  "Response{" + "data=" + data + '}';
	}
}
