/*
 * Wraps the address list in one public field, null until filled.
 */
package api.mtop.ju.model.deliver.getAddressList;

import com.taobao.jusdk.model.deliver.AddressMO;

import java.util.ArrayList;

public class AddressData {
	public ArrayList<AddressMO> addressList;
}
