/*
 * Parameters for a place lookup by distance range, city and juId, plus the API name, version and
 * two flags. All are private fields with plain getter and setter pairs.
 */
package api.mtop.ju.place.get;

import com.taobao.jusdk.base.model.BaseNetRequest;

public class MtopJuPlaceGetRequest extends BaseNetRequest {
	private String API_NAME = "mtop.ju.place.get";
	private String VERSION = "1.0";
	/**
	 * Both flags start false, unlike the message and order requests, which start them true.
	 */
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	/**
	 * Distance and juId are zero and city is null until their setters run.
	 */
	private long distance = 0;//距离范围
	private String city = null;
	private long juId = 0;
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}
	public long getDistance() {
		return distance;
	}
	public void setDistance(long distance) {
		this.distance = distance;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public long getJuId() {
		return juId;
	}
	public void setJuId(long juId) {
		this.juId = juId;
	}
	
	
}
