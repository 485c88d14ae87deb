/*
 * Response wrapper for MockBuildTradeResult; setData stores the payload and getData returns it as
 * Object, or null until set.
 */
package api.mtop.ju.model.trade.build;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.trader.MockBuildTradeResult;

public class Response extends BaseNetResponse {

	private MockBuildTradeResult data;

	public void setData(MockBuildTradeResult _data) {
		this.data = _data;
	}

	@Override
	public Object getData() {
		return this.data;
	}

}
