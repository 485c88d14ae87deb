/*
 * Narrows getData to return CheckLotteryResult, so callers need no cast; it is null until setData
 * runs.
 */
package api.mtop.ju.model.lottery.check;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {

	private CheckLotteryResult data;

	@Override
	public CheckLotteryResult getData() {
		return this.data;
	}

	public void setData(CheckLotteryResult _data) {
		this.data = _data;
	}
}
