/*
 * Turns the ret strings of a coupon-claim reply into a Result, and getData always returns null.
 * Success is decided by the msg1_1 of a JuException built from ret. Any other outcome gets a
 * failure code and message.
 */
package api.mtop.ju.model.ju.coupon.apply;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.exception.JuException;
import com.taobao.jusdk.util.StringUtil;

public class Response extends BaseNetResponse {

	@Override
	public Object getData() {
		return null;
	}

	public Result getResult() {
		String[] ret = getRet();
		JuException ex;
		// Only ret[0] and ret[1] reach the exception, so any further entries are ignored; an empty
		// array builds a no-argument exception.
		if (ret.length == 1) {
			ex = new JuException(ret[0]);

		} else if (ret.length == 2) {
			ex = new JuException(ret[0], ret[1]);
		} else if (ret.length > 2) {
			ex = new JuException(ret[0], ret[1]);
		} else {
			ex = new JuException();
		}
		Result r = null;
		if ("SUCCESS".equals(ex.msg1_1)) {
			r = new Result(true, null, null);
		} else {
			if (ret.length == 0) {
				// An empty ret yields the fixed code "-1" with a generic failure message.
				r = new Result(false, "-1", "优惠券领取失败");
			} else {
				// Any of the three auth markers in the message maps to code "notLogin" with a
				// prompt to log in first.
				if (!StringUtil.isEmpty(ex.getMessage()) && (ex.getMessage().contains("userNotLogin") 
						|| ex.getMessage().contains("ERRCODE_AUTH_REJECT")|| ex.getMessage().contains("ERR_SID_INVALID"))) {
					r = new Result(false, "notLogin", "请登录后再领取");
				} else {

					r = new Result(false, ex.msg1_1, ex.msg1_2);
				}

			}

		}
		return r;
	}
}
