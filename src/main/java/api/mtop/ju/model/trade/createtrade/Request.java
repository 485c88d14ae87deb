/*
 * Carries the parameters of an order-creation call: the caller's key-value map, a timestamp from
 * the synchronized server clock and the current user's utdid. The timestamp and utdid are captured
 * in the constructor. The overridden getters expose these values to the base request and the
 * data-object interface.
 */
package api.mtop.ju.model.trade.createtrade;

import com.taobao.jusdk.Ju;
import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.INetDataObject;
import com.taobao.jusdk.util.ServerTimeSynchronizer;

import java.util.Map;

public class Request extends BaseNetRequest implements INetDataObject {
	public long t = 0;
	private String API_NAME = "mtop.trade.createOrder";
	private String VERSION = "2.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	private boolean supportAsync = false;
	public Map<String, String> _innerMap;
	public String utdid;
	public Request(Map<String, String> map){
		_innerMap = map;
		// The timestamp is read once here, so getT reports when the request was built, not when it
		// is sent.
		t = ServerTimeSynchronizer.getLocalServTime();
		// Ju's user must be reachable when the request is built, or this dereference fails;
		// setUtdid can replace the value later.
		utdid = Ju.getInstance().getJuUser().utdid;
	}
	@Override
	public long getT() {
		return t;
	}
	public String getUtdid() {
		return utdid;
	}
	public void setUtdid(String utdid) {
		this.utdid = utdid;
	}
	@Override
	public Map<String, String> getInnerMap() {
		return _innerMap;
	}
	@Override
	public void setInnerMap(Map<String, String> innerMap) {
		_innerMap=null;
	}

}
