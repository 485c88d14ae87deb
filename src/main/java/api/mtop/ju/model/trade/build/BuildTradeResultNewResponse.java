/*
 * Response wrapper for BuildTradeResultNew; setData stores the payload and getData returns it as
 * Object, or null until it is set.
 */
package api.mtop.ju.model.trade.build;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.trader.BuildTradeResultNew;

public class BuildTradeResultNewResponse extends BaseNetResponse {

	private BuildTradeResultNew data;

	public void setData(BuildTradeResultNew _data) {
		this.data = _data;
	}

	@Override
	public Object getData() {
		return this.data;
	}

}
