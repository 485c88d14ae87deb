/*
 * Response holder for mtop.ju.group.imageget whose payload is a ResponseWrap of string fields.
 */
package api.mtop.ju.group.imageget;

import com.taobao.jusdk.base.model.BaseNetResponse;

/**
*
* API:mtop.ju.group.imageget
* 
*/
public class Response extends BaseNetResponse {
      
	 public static class ResponseWrap{
		 public String resultCode;
		 public String sessionId;
		 /**
		  * success is kept as a String, so callers compare text rather than test a boolean.
		  */
		 public String success;
		 public String joinType;
		 public String message;  //错误原因
	  	 
	  } 
	
	 private ResponseWrap data;
	 
	 @Override
	 public Object getData() {
		 return data;
	 }
	 
	 public void setData(ResponseWrap data) {
		this.data = data;
	}
}
