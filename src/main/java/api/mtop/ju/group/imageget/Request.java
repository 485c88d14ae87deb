/*
 * Parameters of the picture-check session call: the Ju activity id and the item id, both primitive
 * longs that stay 0 until their setters run, beside the fixed API name, version and flags.
 */
package api.mtop.ju.group.imageget;

import com.taobao.jusdk.base.model.BaseNetRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * API:mtop.ju.group.imageget (the session id of the picture check for joining a Ju item's group); joining
 * is the signed-in user's, so it needs the session.
 */
public class Request extends BaseNetRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.ju.group.imageget";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;

	private long juId;
	private long itemId;

	public void setJuId(long juId) {
		this.juId = juId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
}
