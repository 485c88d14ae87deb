/*
 * Serializable plain holder for a call result: success flag, error text, action URL and text, and
 * string parameters.
 */
package com.taobao.mtop.api;

import java.io.Serializable;
import java.util.Map;

public class ApiResponse implements Serializable{
	public boolean isSuccess;
	
	public String errorMessage;
	
	public String actionUrl;
	
	public String actionText;
	
	public Map<String,String> params;
}
