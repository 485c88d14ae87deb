/*
 * Requests group-buy item data: a single item by ju id or item id, skip URLs, coupon applications,
 * and item lists by brand, tag or search filters, each through the inherited startRequest with a
 * code from 701 to 708. getItemByIdsSync instead serializes the ids to JSON, gets the items back
 * as its return value from startRequestSync and strips null entries. The three list methods share
 * the item search request and differ in queryType and the filter fields they fill.
 * isValideRequestType tells whether a code falls in this class's range.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.ju.item.get.Request;
import api.mtop.ju.model.ju.item.get.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.base.uitl.JsonMapper;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.model.ItemMO;

import java.util.ArrayList;

public class JuItemBusiness extends BaseBusiness {

    /** 跳转到item页面的API TYPE */
    public final static int GET_ITEM_SKIP = 705;
    /** 获取聚商品的对象的ApiType */
    public final static int GET_ITEM_BY_JU_ID = 701;
    /** 获取打包购的列表*/
    public final static int GET_BRAND_ITEMS = 702;
    /** 获取当前已有的团购列表*/
    public final static int GET_COMMON_ITEMS = 703;
    /** 搜索查询团购商品列表 **/
    public final static int GET_SEARCH_ITEMS = 704;
    /** 通过itemId来获取Item Detail的Api接口类型 */
    public final static int GET_ITEM_BY_ITEMID = 707;
    /**
     * Code for the multi-id lookup; it is not passed to startRequestSync, which takes no code.
     */
    public final static int GET_ITEM_BY_ITEMIDS = 708;
    /** 优惠券应用接口号 */
    public final static int COUPON_APPLY = 706;

    public JuItemBusiness(Context context, IBusinessListener listener) {
        super(context, listener);
    }

    /**
     * 获取聚商品
     * @param juId 聚商品id
     * @param netListener 网络请求回调对象
     */
    public void getItemByJuId(String juId, INetListener netListener) {
        Request request = new Request();
        request.juId = juId;
        startRequest(GET_ITEM_BY_JU_ID, request, netListener, Response.class);
    }

    /**
     * 通过商品号查询商品详情
     * @param itemId
     * @param netListener
     */
    public void getItemById(long itemId, INetListener netListener) {
        api.mtop.ju.model.ju.detail.getbyitemid.Request request = new api.mtop.ju.model.ju.detail.getbyitemid.Request();
        request.itemId = itemId;
        startRequest(GET_ITEM_BY_ITEMID, request, netListener,
                api.mtop.ju.model.ju.detail.getbyitemid.Response.class);
    }

    /**
     * @param itemId
     */
    public ArrayList<ItemMO> getItemByIdsSync(ArrayList<String> itemId) {
        String ids = "";
        try {
            // The list is sent as a JSON array string; if serialization throws, the trace is
            // printed and the request goes out with ids left as initialized.
            ids = JsonMapper.pojo2json(itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.mtop.ju.model.ju.detail.getbyids.Request request = new api.mtop.ju.model.ju.detail.getbyids.Request();
        request.ids = ids;
        // The result comes back as the return value instead of through a listener, and is cast
        // unchecked to a list of ItemMO.
        ArrayList<ItemMO> itemList = (ArrayList) startRequestSync(request,
                api.mtop.ju.model.ju.detail.getbyids.Response.class);
        // A null result is returned as null and an empty list is returned unchanged.
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) == null) {
                    // Decrementing i after remove rechecks the element that shifted into slot i;
                    // for [a, null, null, b] both nulls go and [a, b] remains.
                    itemList.remove(i);
                    i--;
                }
            }
        }
        return itemList;
    }

    /**
     * 获取打包购列表
     * @param brandCode 品牌ID
     * @param currPage 当前页码
     * @param pageSize 每页展示的数据数量
     * @param listener 网络请求回调对象
     */
    public void getBrandItems(String brandCode, int currPage, int pageSize,
            INetListener listener) {
        api.mtop.ju.model.ju.item.search.Request request = new api.mtop.ju.model.ju.item.search.Request();
        // Brand lists fix queryType to brand and filter by brandCode.
        request.queryType = "brand";
        request.brandCode = brandCode;
        request.currPage = currPage;
        request.pageSize = pageSize;
        // Client type 2 and the app version go as strings here, unlike the banner request, which
        // assigns them unconverted.
        request.clientType = String.valueOf(2);
        request.clientVersion = String.valueOf(EnvConfig.APP_VERSION_NUMBER);
        startRequest(GET_BRAND_ITEMS, request, listener,
                api.mtop.ju.model.ju.item.search.Response.class);
    }

    /**
     * 获取当前已有的团购列表
     * @param currPage 当前页码
     * @param pageSize 每页展示的数据数量
     * @param listener 网络请求回调对象
     */
    public void getCommonItems(int currPage, int pageSize, String queryType, String tagId, INetListener listener) {
        api.mtop.ju.model.ju.item.search.Request request = new api.mtop.ju.model.ju.item.search.Request();
        // Here queryType comes from the caller and the tag id selects the list.
        request.queryType = queryType;
        request.tag = tagId;
        request.currPage = currPage;
        request.pageSize = pageSize;
        request.clientType = String.valueOf(2);
        request.clientVersion = String.valueOf(EnvConfig.APP_VERSION_NUMBER);
        startRequest(GET_COMMON_ITEMS, request, listener,
                api.mtop.ju.model.ju.item.search.Response.class);
    }

    /**
     * 搜索团购商品
     * @param keywordType
     * @param cateId
     * @param cityName
     * @param area
     * @param pageNo
     * @param pageSize
     * @param order
     * @param longitude
     * @param latitude
     * @param distanceFilter
     * @param includeSoldOut
     */
    public void searchItems(Integer keywordType, String cateId, String cityName, Long area,
            int pageNo, int pageSize, String order, Double longitude, Double latitude,
            Integer distanceFilter, Boolean includeSoldOut, INetListener listener) {
        api.mtop.ju.model.ju.item.search.Request request = new api.mtop.ju.model.ju.item.search.Request();
        // Search always uses queryType common; boxed parameters such as area, longitude or
        // includeSoldOut may be null and are copied as is, includeSoldOut into isRetui.
        request.queryType = "common";
        request.itemType = keywordType;
        request.categoryId = cateId;
        request.city = cityName;
        request.areaId = area;
        request.currPage = pageNo;
        request.pageSize = pageSize;
        request.order = order;
        // Longitude goes to posx and latitude to posy; distance takes the distanceFilter value.
        request.posx = longitude;
        request.posy = latitude;
        request.distance = distanceFilter;
        request.isRetui = includeSoldOut;
        request.clientType = String.valueOf(2);
        request.clientVersion = String.valueOf(EnvConfig.APP_VERSION_NUMBER);
        startRequest(GET_SEARCH_ITEMS, request, listener,
                api.mtop.ju.model.ju.item.search.Response.class);
    }

    /**
     * 获取跳转页面URL的接口
     * @param ju_id
     * @param listener
     */
    public void getSkipItem(String ju_id, INetListener listener) {
        // The skip request receives the ju id through its constructor.
        api.mtop.ju.model.ju.detail.skip.Request request = new api.mtop.ju.model.ju.detail.skip.Request(
                ju_id);
        startRequest(GET_ITEM_SKIP, request, listener,
                api.mtop.ju.model.ju.detail.skip.Response.class);
    }

    /**
     * 申请优惠券
     * @param juId
     * @param sid
     * @param listener
     */
    public void couponApply(String juId, String sid, INetListener listener) {
        // Coupon application passes juId and sid through the request constructor.
        api.mtop.ju.model.ju.coupon.apply.Request request = new api.mtop.ju.model.ju.coupon.apply.Request(
                juId, sid);
        startRequest(COUPON_APPLY, request, listener,
                api.mtop.ju.model.ju.coupon.apply.Response.class);
    }

    /**
     * Accepts codes strictly between 700 and 750, which covers every item code 701 to 708: 705
     * gives true, while 700 and 750 give false.
     */
    public static boolean isValideRequestType(int reqType) {
        return reqType > 700 && reqType < 750;
    }

}
