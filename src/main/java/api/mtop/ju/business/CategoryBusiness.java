/*
 * Requests the first-level category list for a given type string, wrapping it in a request and
 * sending it under code 251 with the response class to parse into.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.category.front.gets.Request;
import api.mtop.ju.model.category.front.gets.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class CategoryBusiness extends BaseBusiness {
    public final static int GET_CATEGORY = 251;

    public CategoryBusiness(Context context, IBusinessListener listener) {
        super(context, listener);
    }

    /**
     * 获取一级分类列表
     * @param type
     * @param listener
     */
    public void getCategory(String type, INetListener listener){
        Request request = new Request();
        // The type is passed through unchanged, with no check for null or empty values.
        request.type = type;
        startRequest(GET_CATEGORY, request, listener, Response.class);
    }
    
}
