/*
 * Sends the receiving-address requests: list, create, edit and delete. Each method fills a request
 * object for its operation and passes it to the inherited startRequest with its own request code
 * (351 to 354) and the response class to parse into. Create and edit copy the same fields from an
 * AddressMO, edit adds the deliverId, and delete needs only the id.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.deliver.getAddressList.Request;
import api.mtop.ju.model.deliver.getAddressList.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.model.deliver.AddressMO;

public class AddressBusiness extends BaseBusiness {
    public final static int GET_ADDRESS_LIST = 351;
    public final static int CREATE_ADDRESS = 352;
    public final static int EDIT_ADDRESS = 353;
    public final static int DELETE_ADDRESS = 354;

    public AddressBusiness(Context context, IBusinessListener listener) {
        super(context, listener);
    }

    /**
     * 获取收货地址列表
     * 
     * @param netListener 网络请求数据接口回调对象
     */
    public void getAddressList(INetListener netListener) {
        Request request = new Request();
        startRequest(GET_ADDRESS_LIST, request, netListener,
                Response.class);
    }

    /**
     * 创建收货地址
     * 
     * @param address 收货地址对象
     * @param netListener 网络请求数据接口回调对象
     */
    public void createAddress(AddressMO address, INetListener netListener) {
        api.mtop.ju.model.deliver.createAddress.Request request = new api.mtop.ju.model.deliver.createAddress.Request();
        request.fullName = address.fullName;
        request.mobile = address.mobile;
        request.post = address.post;
        request.divisionCode = address.divisionCode;
        request.addressDetail = address.addressDetail;
        // The status Integer maps to the default flag: null or 0 gives "0", any other value such
        // as 1 or 2 gives "1".
        request.setDefault = (address.status != null && address.status != 0) ? "1" : "0";
        startRequest(CREATE_ADDRESS, request, netListener,
                api.mtop.ju.model.deliver.createAddress.Response.class);
    }

    /**
     * 编辑收货地址
     * 
     * @param address 收货地址对象
     * @param netListener 网络请求数据接口回调对象
     */
    public void editAddress(AddressMO address, INetListener netListener) {
        api.mtop.ju.model.deliver.editAddress.Request request = new api.mtop.ju.model.deliver.editAddress.Request();
        // Unlike create, edit also sends deliverId, which identifies the existing address being
        // changed.
        request.deliverId = address.deliverId;
        request.fullName = address.fullName;
        request.mobile = address.mobile;
        request.post = address.post;
        request.divisionCode = address.divisionCode;
        request.addressDetail = address.addressDetail;
        // Same status-to-flag rule as in createAddress.
        request.setDefault = (address.status != null && address.status != 0) ? "1" : "0";
        startRequest(EDIT_ADDRESS, request, netListener,
                api.mtop.ju.model.deliver.editAddress.Response.class);
    }

    /**
     * 删除收货地址
     * 
     * @param deliverId 删除的收货地址id
     * @param netListener 网络请求数据接口回调对象
     */
    public void deleteAddress(String deliverId, INetListener netListener) {
        api.mtop.ju.model.deliver.deleteAddress.Request request = new api.mtop.ju.model.deliver.deleteAddress.Request();
        // Only the id is sent; no other address fields go into the delete request.
        request.deliverId = deliverId;
        startRequest(DELETE_ADDRESS, request, netListener,
                api.mtop.ju.model.deliver.deleteAddress.Response.class);
    }

}
