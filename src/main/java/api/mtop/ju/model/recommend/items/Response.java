/*
 * getData returns the held RecommendData typed; no setter is declared here.
 */
package api.mtop.ju.model.recommend.items;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {
	private RecommendData data;

	@Override
	public RecommendData getData() {
		return data;
	}
}
