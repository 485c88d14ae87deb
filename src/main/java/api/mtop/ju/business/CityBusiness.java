/*
 * Queries the cities now available and the active areas in one city, each through startRequest
 * with its own request code (651, 652) and response class.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.list.city.all.Request;
import api.mtop.ju.list.city.all.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class CityBusiness extends BaseBusiness {

    public final static int GET_CITYNAME_LIST = 651;
    public final static int GET_AREAS_INCITY = 652;

    public CityBusiness(Context context, IBusinessListener listener) {
        super(context, listener);
    }

    /**
     * 获取当前可用的城市名列表
     * @param listener
     */
    public void getCityNameList(INetListener listener) {
        // The city list request carries no parameters.
        Request request = new Request();
        startRequest(GET_CITYNAME_LIST, request, listener, Response.class);
    }

    /**
     * 获取当前城市当下有活动的分区
     * @param cityName
     * @param listener
     */
    public void getAreasInCity(String cityName, INetListener listener) {
        api.mtop.ju.list.area.all.Request request = new api.mtop.ju.list.area.all.Request();
        // The city is identified by its name, copied as is into cityNameCH rather than by any id.
        request.cityNameCH = cityName;
        startRequest(GET_AREAS_INCITY, request, listener,
                api.mtop.ju.list.area.all.Response.class);
    }

}
