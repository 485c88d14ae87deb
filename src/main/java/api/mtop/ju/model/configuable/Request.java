/*
 * Leaves the API name and version open as public fields, so one class can be filled in for any
 * API. The parameter map is kept and returned as the same object the setter received.
 */
package api.mtop.ju.model.configuable;

import com.taobao.jusdk.base.model.BaseNetRequest;

import java.util.Map;

public class Request extends BaseNetRequest {
	public String API_NAME;
	public String VERSION;
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = false;
	public Map<String, String> _innerMap;

	@Override
	public Map<String, String> getInnerMap() {
		return _innerMap;
	}

	@Override
	public void setInnerMap(Map<String, String> innerMap) {
		
		_innerMap = innerMap;
		
	}

}
