/*
 * Holds the city list result; getData is narrowed to CityReponseResult so callers read it without
 * a cast.
 */
package api.mtop.ju.list.city.all;

import com.taobao.jusdk.base.model.BaseNetResponse;

/**
*
* API:mtop.ju.list.city.all
* 聚划算城市列表
* 
*/
public class Response extends BaseNetResponse {

	public CityReponseResult data;
	
	@Override
	public CityReponseResult getData() {
		return data;
	}
	
	public void setData(CityReponseResult _data) {
		this.data = _data;
	}
}
