/*
 * Builds item-list requests, mostly on the optionItem.get request filled with platform id, option
 * string, paging and optional city, sort, order and search word, tagged GET_OPTION_ITEMS or
 * GET_ZAOWANSHI_ITEMS. reqext is passed through unchanged to startRequest with the listener. The
 * recommend call builds a configurable request whose parameters are a JSON string. The synchronous
 * id lookup turns an id list into an option string, and the collection and favorite calls query by
 * type.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.collection.MtopJuUserCollectionAllRequest;
import api.mtop.ju.model.collection.MtopJuUserCollectionAllResponse;
import api.mtop.ju.model.collection.MtopJuUserCollectionAllResponseData;
import api.mtop.ju.model.favorite.MtopJuUserFavoriteAllRequest;
import api.mtop.ju.model.favorite.MtopJuUserFavoriteAllResponse;
import api.mtop.ju.model.favorite.MtopJuUserFavoriteAllResponseData;
import api.mtop.ju.model.optionItem.get.ModelResponse;
import api.mtop.ju.model.recommend.items.RecommendRequestData;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.base.uitl.JsonMapper;
import com.taobao.jusdk.model.JuItemSummary;

import java.util.ArrayList;
import java.util.HashMap;

public class OptionItemBusiness extends BaseBusiness {
	
	public OptionItemBusiness(Context context , IBusinessListener businessLisetener) {
		super(context, businessLisetener);
	}
	
	
	public static final int GET_OPTION_ITEMS = 901;
	
	public static final int GET_SHOUCANG_ITEMS = 902;
	
	public static final int GET_ZAOWANSHI_ITEMS = 903;
	
	public void getRecommendOptionItems(String API_NAME,int currentPage,int pageSize,Object reqext,
			INetListener netListener) {
		// This generic request names its API at run time: version "1.0", a session required, no
		// ecode.
		api.mtop.ju.model.configuable.Request request = new api.mtop.ju.model.configuable.Request();
		request.API_NAME = API_NAME;
		request.VERSION = "1.0";
		request.NEED_ECODE = false;
		request.NEED_SESSION = true;
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app", "juAppHome");
		
		RecommendRequestData requestData = new RecommendRequestData();
		// The paging values are sent as strings, so currentPage 2 and pageSize 20 become "2" and
		// "20" inside the JSON placed under "param".
		requestData.currentPage = String.valueOf(currentPage);
		requestData.pageSize = String.valueOf(pageSize);
		
		params.put("param", JsonMapper.pojo2json(requestData));
		
		request._innerMap = params;
		
		// This shares GET_OPTION_ITEMS with getOptionItems, so the listener sees the same request
		// type for both.
		startRequest(GET_OPTION_ITEMS, request, reqext, netListener, api.mtop.ju.model.optionItem.get.Response.class);
	}
	
	public void getOptionItems(String categoryId, String optStr, int currentPageNum , int pageSize,Object reqext, INetListener netListener) {
		api.mtop.ju.model.optionItem.get.Request request = new api.mtop.ju.model.optionItem.get.Request();
		request.platformId = categoryId;
		request.optStr = optStr;
		request.currentPage = currentPageNum;
		request.pageSize = pageSize;
		startRequest(GET_OPTION_ITEMS, request, reqext, netListener, api.mtop.ju.model.optionItem.get.Response.class);
	}
	
	public void getZaoWanShiOptionItems(String categoryId, String optStr, int currentPageNum, int pageSize, Object reqext, INetListener netListener) {
		api.mtop.ju.model.optionItem.get.Request request = new api.mtop.ju.model.optionItem.get.Request();
		request.platformId = categoryId;
		request.optStr = optStr;
		request.currentPage = currentPageNum;
		request.pageSize = pageSize;
		// Identical to the six-argument getOptionItems except for the GET_ZAOWANSHI_ITEMS request
		// type.
		startRequest(GET_ZAOWANSHI_ITEMS, request, reqext, netListener, api.mtop.ju.model.optionItem.get.Response.class);
	}
	
	
	/**
	 * @param categoryId
	 * @param optStr
	 * @param currentPageNum
	 * @param pageSize
	 * @param cityName
	 * @param sort
     */
	public void getOptionItems(String categoryId, String optStr, int currentPageNum , int pageSize, String cityName, String sort, 
			String reverses, String word, Object reqext, INetListener netListener) {
		// This is the overload that both life-item helpers call. Any of city, sort, reverses or
		// word passed as null stays null on the request.
		api.mtop.ju.model.optionItem.get.Request request = new api.mtop.ju.model.optionItem.get.Request();
		request.platformId = categoryId;
		request.optStr = optStr;
		request.currentPage = currentPageNum;
		request.pageSize = pageSize;
		request.city = cityName;
		request.sort = sort;
		request.reverses = reverses;
		request.word = word;
		startRequest(GET_OPTION_ITEMS, request, reqext, netListener, api.mtop.ju.model.optionItem.get.Response.class);
	}
	
	/**
	 * @param categoryId
	 * @param optStr
	 * @param word
	 * @param cityName
     * @param currentPageNum
	 * @param pageSize
     * @param reqext
     * @param netListener
     */
	public void getOptionItems(String categoryId, String optStr, String word, String cityName,
							   int currentPageNum , int pageSize,
							   Object reqext, INetListener netListener) {
		// The same as the ten-argument overload, but sort and reverses are left unset.
		api.mtop.ju.model.optionItem.get.Request request = new api.mtop.ju.model.optionItem.get.Request();
		request.platformId = categoryId;
		request.optStr = optStr;
		request.word = word;
		request.city = cityName;
		request.currentPage = currentPageNum;
		request.pageSize = pageSize;
		startRequest(GET_OPTION_ITEMS, request, reqext, netListener, api.mtop.ju.model.optionItem.get.Response.class);
	}
	
	/**** 同步版本 *****/
	/*
	 *  通过ItemIds请求ItemSummary
	 */
	public ArrayList<JuItemSummary> getOptionItemsSync(ArrayList<String> itemIds) {
		// The result stays null for a null or empty id list, or when the synchronous call returns
		// no data.
		ArrayList<JuItemSummary> model = null;
		if (itemIds != null && itemIds.size() > 0) {
			// For ids ["11","22"] the loop yields "itemIds:11,22", because the comma is left off
			// after the last id, and the line below makes it "itemIds:11,22;fetchForecast:true".
			String itemIdStr = "itemIds:";
			for (int i = 0; i < itemIds.size(); i++) {
				itemIdStr += (itemIds.get(i) + (i == itemIds.size() - 1 ? "" : ","));
			}
			itemIdStr += ";fetchForecast:true";
			
			api.mtop.ju.model.optionItem.get.Request request = new api.mtop.ju.model.optionItem.get.Request();
			request.optStr = itemIdStr;
			// No platform id is set here; the items are chosen only by the id list in optStr, with
			// sort "ids" and order "up".
			request.sort = "ids";
			request.reverses = "up";
			api.mtop.ju.model.optionItem.get.ModelResponse data = (ModelResponse) startRequestSync(request, api.mtop.ju.model.optionItem.get.Response.class);
			if (data != null) {
				model = data.model;
				if (model != null && model.size() > 0) {
					// Null entries are removed in place, and i is stepped back so that the element
					// that shifts into the freed slot is checked too. For [a,null,null,b], i=1
					// removes twice and leaves [a,b].
					for (int i = 0; i < model.size(); i++) {
						if (null == model.get(i)) {
							model.remove(i);
							--i;
						}
					}
				}
			}
		} 
		return model; 
	}
	
	public void getLifeRetuiItems(String mCityName, boolean isRetui, INetListener netListener) {
		// Fixed query: option string "itemType:1", page 0, 30 items, sort "default,distance",
		// order "up", with no word and no reqext.
		getOptionItems(api.mtop.ju.model.option.get.Request.OptionType.Life.getplatformId(),
				"itemType:1", 0, 30,
				mCityName, "default,distance", "up", null, null, netListener);
	}
	
	public void getLifeOptionItems(String categoryId, int currentPageNum, int pageSize, String mCityName, String sort, String reverses, boolean isRetui, INetListener netListener) {
		// The platform id is always the Life one, and categoryId is passed in the optStr position,
		// so it is sent as the option string.
		getOptionItems(api.mtop.ju.model.option.get.Request.OptionType.Life.getplatformId(),
							categoryId, currentPageNum, pageSize,
							mCityName, sort, reverses, null, null, netListener);
		
	}
	
	public void getShouCangItems(Long queryType, INetListener netListener) {
		MtopJuUserCollectionAllRequest request = new MtopJuUserCollectionAllRequest();
		// The query type is a boxed Long and is handed to the request as is.
		request.setQueryType(queryType);
		startRequest(GET_SHOUCANG_ITEMS, request, netListener, MtopJuUserCollectionAllResponse.class);
	}
	
	
	/**** 同步版本 *****/
	public MtopJuUserCollectionAllResponseData getShouCangCollectionItemsSync(Long queryType) {
		MtopJuUserCollectionAllRequest request = new MtopJuUserCollectionAllRequest();
		request.setQueryType(queryType);
		// Returns the synchronous result cast to the collection response data.
		return (MtopJuUserCollectionAllResponseData) startRequestSync(request, MtopJuUserCollectionAllResponse.class);
	}
	
	public MtopJuUserFavoriteAllResponseData getShouCangFavoriteItemsSync(Long queryType) {
		MtopJuUserFavoriteAllRequest request = new MtopJuUserFavoriteAllRequest();
		request.setQueryType(queryType);
		// Works like the collection version but sends the favorite request and returns its
		// response data.
		return (MtopJuUserFavoriteAllResponseData) startRequestSync(request, MtopJuUserFavoriteAllResponse.class);
	}
	
	
}
