/*
 * Holds the order-creation result; getData returns it as Object, so callers cast to
 * CreateOrderResult.
 */
package api.mtop.ju.model.trade.createtrade;

import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.model.trader.CreateOrderResult;

public class Response extends BaseNetResponse {
		private CreateOrderResult data;

		public void setData(CreateOrderResult _data) {
			data = _data;
		}

		@Override
		public Object getData() {
			return data;
		}
	}
