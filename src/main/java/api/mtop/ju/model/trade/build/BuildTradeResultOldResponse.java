/*
 * Response wrapper for BuildTradeResultOld; setData stores the payload and getData returns it as
 * Object, or null until it is set.
 */
package api.mtop.ju.model.trade.build;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.trader.BuildTradeResultOld;

public class BuildTradeResultOldResponse extends BaseNetResponse {

	private BuildTradeResultOld data;

	public void setData(BuildTradeResultOld _data) {
		this.data = _data;
	}

	@Override
	public Object getData() {
		return this.data;
	}

}
