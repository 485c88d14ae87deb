/*
 * The same fields and flags as the lottery check request; only the API name differs.
 */
package api.mtop.ju.model.lottery.doLottery;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * Draws in the lottery ruleId.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.lottery.doLottery";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;
	public String ruleId;
	public int clientType;
	public int clientVersion;
}
