/*
 * Holds the place lookup reply; getData narrows its return type, so callers get the typed data
 * without casting.
 */
package api.mtop.ju.place.get;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class MtopJuPlaceGetResponse extends BaseNetResponse {
	
	private MtopJuPlaceGetResponseData data;

	@Override
	public MtopJuPlaceGetResponseData getData() {
		return data;
	}

	public void setData(MtopJuPlaceGetResponseData data) {
		this.data = data;
	}
	
	
}
