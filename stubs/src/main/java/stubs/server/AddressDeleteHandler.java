// Stand-in gateway handler for mtop.ju.deliver.deleteAddress: removes a delivery address of the session user.
package stubs.server;

import java.util.Collections;

/**
 * Removes the address deliverId. Answers an empty object.
 */
class AddressDeleteHandler implements Handler {
    private final Addresses addresses;

    AddressDeleteHandler(Addresses addresses) {
        this.addresses = addresses;
    }

    @Override
    public Object handle(Call call) throws Exception {
        addresses.delete(call);
        return Collections.emptyMap();
    }
}
