/*
 * Wraps a favorites reply; getData returns the typed data object, so callers reach its paging
 * fields and item list without a cast.
 */
package api.mtop.ju.model.favorite;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class MtopJuUserFavoriteAllResponse extends BaseNetResponse {

	private MtopJuUserFavoriteAllResponseData data;

	@Override
	public MtopJuUserFavoriteAllResponseData getData() {
		return data;
	}

	public void setData(MtopJuUserFavoriteAllResponseData data) {
		this.data = data;
	}
}
