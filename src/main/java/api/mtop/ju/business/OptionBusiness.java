/*
 * Sends option queries, given a platform id, option string, page and page size, through the base
 * class. Each public method fixes some of these values and tags the call with its own request
 * type. The two category methods go through getOptionWithCache, which sets an expiry time on the
 * business object before sending.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.option.get.Request;
import api.mtop.ju.model.option.get.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.util.ExpiredTime;

public class OptionBusiness extends BaseBusiness {
	
	public OptionBusiness(Context context , IBusinessListener businessLisetener) {
		super(context, businessLisetener);
	}
	
	private void getOption(String categoryId, String optStr, int currentPageNum , int pageSize, 
			INetListener netListener , int requestType) {
		Request request = new Request();
		// The categoryId argument goes into platformId.
		request.platformId = categoryId;
		request.optStr = optStr;
		request.currentPage = currentPageNum;
		request.pageSize = pageSize;
		startRequest(requestType, request, netListener, Response.class);
	}

	/**
	 * Package-private filter string shared by the brand-category and jutou-category requests.
	 */
	static final String OPTSTR_BRAND_CATE_ALL = "frontCatId:-1";
	public static final int GET_OPTION = 851;

	public static final int GET_TODAY_OPTION = 852;
	
	public static final int GET_OPTION_UNIVERSAL_CATEGORY = 853;
	public void getOptionUniversalCategory(String categoryId, INetListener netListener) {
		
		// Asks for page 1 with up to 200 entries and no option string.
		getOption(categoryId, null, 1, 200, netListener, GET_OPTION_UNIVERSAL_CATEGORY);
		
	}
	
	public static final int GET_OPTION_ZAOWANSHI = 860;
	public void getOptionZaoWanShi(String categoryId, INetListener netListener) {
		
		// The same query as the universal category but with a page size of 20 and a different
		// request type.
		getOption(categoryId, null, 1, 20, netListener, GET_OPTION_ZAOWANSHI);
		
	}
	
	public static final int GET_OPTION_BRAND = 854;
	public void getOptionBrand(String optStr, int currentPageNum , int pageSize, INetListener netListener) {
		
		// The platform id comes from OptionType.Brand, so callers choose only the option string
		// and paging.
		getOption(api.mtop.ju.model.option.get.Request.OptionType.Brand.getplatformId(), optStr, currentPageNum, pageSize,
				netListener, GET_OPTION_BRAND);
		
	}
	
	private void getOptionWithCache(String categoryId, String optStr, int currentPageNum , int pageSize, 
			INetListener netListener , int requestType, ExpiredTime expiredTime) {
		Request request = new Request();
		request.platformId = categoryId;
		request.optStr = optStr;
		request.currentPage = currentPageNum;
		request.pageSize = pageSize;
		// The expiry time is set before startRequest so that it is already in place when the
		// request is sent.
		setExpiredTime(expiredTime);
		startRequest(requestType, request, netListener, Response.class);
	}
	
	public static final int GET_OPTION_BRAND_CATEGORY = 855;
	public void getOptionBrandCategory(ExpiredTime expiredTime, INetListener netListener) {
		
		// Starts at page 0 with 200 entries, while the non-cached category calls start at page 1.
		getOptionWithCache(api.mtop.ju.model.option.get.Request.OptionType.Brand.getplatformId(), OPTSTR_BRAND_CATE_ALL, 0, 200,
				netListener, GET_OPTION_BRAND_CATEGORY, expiredTime);
		
	}
	
	public static final int GET_OPTION_ZDJ = 856;
	public void getOptionZdj(String categoryId, String optStr, int currentPageNum , int pageSize, INetListener netListener) {
		
		getOption(categoryId, optStr, currentPageNum, pageSize, netListener, GET_OPTION_ZDJ);
		
	}
	
	public static final int GET_OPTION_JUTOU_CATEGORY = 857;
	public void getOptionJutouCategory(ExpiredTime expiredTime, INetListener netListener) {
		
		// Uses the Jutou platform id but the same frontCatId filter as the brand categories.
		getOptionWithCache(api.mtop.ju.model.option.get.Request.OptionType.Jutou.getplatformId(), OPTSTR_BRAND_CATE_ALL, 0, 200,
				netListener, GET_OPTION_JUTOU_CATEGORY, expiredTime);
	}
	
	//本地生活
	public static final int GET_OPTION_LIFE_CATEGORY = 858;
	public void getOptionLifeCategory(INetListener netListener) {
		// Life categories use page 1, 200 entries and no option string, without an expiry time.
		getOption(api.mtop.ju.model.option.get.Request.OptionType.Life.getplatformId(), null, 1, 200, netListener, GET_OPTION_LIFE_CATEGORY);
	}


}
