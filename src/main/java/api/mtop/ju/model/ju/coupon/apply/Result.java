/*
 * A plain holder that its constructor fills in one step; all three fields stay public and may be
 * changed afterwards.
 */
package api.mtop.ju.model.ju.coupon.apply;

/**
 * Outcome of a coupon application: on failure code and msg say why ("notLogin" when the user
 * must log in first).
 */
public class Result {
	public boolean success;
	public String code;
	public String msg;

	public Result(boolean success, String code, String msg) {
		this.success = success;
		this.code = code;
		this.msg = msg;
	}
}
