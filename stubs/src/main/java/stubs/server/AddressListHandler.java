// Stand-in gateway handler for mtop.ju.deliver.getAddressList: the session user's delivery addresses.
package stubs.server;

import java.util.Collections;

/**
 * Answers {"addressList": [...]}; a user with no address gets the failure ADDRESS_EMPTY.
 */
class AddressListHandler implements Handler {
    private final Addresses addresses;

    AddressListHandler(Addresses addresses) {
        this.addresses = addresses;
    }

    @Override
    public Object handle(Call call) throws Exception {
        return Collections.singletonMap("addressList", addresses.list(call));
    }
}
