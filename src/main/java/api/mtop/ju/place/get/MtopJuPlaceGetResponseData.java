/*
 * List of ShopMO entries returned by the place lookup.
 */
package api.mtop.ju.place.get;

import com.taobao.jusdk.model.ShopMO;

import java.util.ArrayList;

public class MtopJuPlaceGetResponseData {
	public ArrayList<ShopMO> result;
}
