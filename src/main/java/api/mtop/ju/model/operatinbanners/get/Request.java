/*
 * clientType is a primitive int, 0 until set, while clientVersion is a boxed Integer that stays
 * null until set; both flags are false.
 */
package api.mtop.ju.model.operatinbanners.get;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * The operation banners of the area areaType for this client.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.operatinbanners.get";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public String areaType;
	public int clientType;
	public Integer clientVersion;
}
