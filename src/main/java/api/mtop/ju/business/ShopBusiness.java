/*
 * Starts the place lookup for a ju id through the inherited startRequest, under id GET_ITEM_SHOP,
 * and parses the reply into MtopJuPlaceGetResponse.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.place.get.MtopJuPlaceGetRequest;
import api.mtop.ju.place.get.MtopJuPlaceGetResponse;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class ShopBusiness extends BaseBusiness {
	
	public final static int GET_ITEM_SHOP = 751;
	
	public ShopBusiness(Context context, IBusinessListener callback) {
		super(context, callback);
	}
	
	public void getShopList(long juId, String city, Long distance, INetListener listener) {
		MtopJuPlaceGetRequest request = new MtopJuPlaceGetRequest();
		request.setJuId(juId);
		request.setCity(city);
		// distance is a boxed Long and is passed through unchanged, so a null reaches the request
		// as null; city is not checked either.
		request.setDistance(distance);
		
		this.startRequest(GET_ITEM_SHOP, request, listener, MtopJuPlaceGetResponse.class);
	}
	
}
