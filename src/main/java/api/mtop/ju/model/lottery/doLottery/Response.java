/*
 * Narrows getData to return DoLotteryResult, so callers need no cast; it is null until setData
 * runs.
 */
package api.mtop.ju.model.lottery.doLottery;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {

	private DoLotteryResult data;

	@Override
	public DoLotteryResult getData() {
		return this.data;
	}

	public void setData(DoLotteryResult _data) {
		this.data = _data;
	}
}
