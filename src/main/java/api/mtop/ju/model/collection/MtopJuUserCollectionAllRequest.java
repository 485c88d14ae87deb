/*
 * Describes a request to "mtop.ju.user.collection.all" version 1.0 with the ecode and session
 * flags set true. It also carries two query values, queryType starting at 0 and fetchForecast
 * starting true. Every field is private behind a getter and setter, so a caller adjusts values on
 * a fresh instance before handing it on.
 */
package api.mtop.ju.model.collection;

import com.taobao.jusdk.base.model.BaseNetRequest;

public class MtopJuUserCollectionAllRequest extends BaseNetRequest {
	private String API_NAME = "mtop.ju.user.collection.all";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	
	private long queryType = 0;
	/**
	 * Starts true here, while the favorites request starts it false.
	 */
	private boolean fetchForecast = true;

	public MtopJuUserCollectionAllRequest() {
		super();
	}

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

	public long getQueryType() {
		return queryType;
	}

	public void setQueryType(long queryType) {
		this.queryType = queryType;
	}

	public boolean isFetchForecast() {
		return fetchForecast;
	}

	public void setFetchForecast(boolean fetchForecast) {
		this.fetchForecast = fetchForecast;
	}
}
