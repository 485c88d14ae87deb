// Stand-in gateway handler for mtop.ju.deliver.editAddress: changes a delivery address of the session user.
package stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Rewrites the address deliverId with the call's fields, as create takes them. Answers the address.
 */
class AddressEditHandler implements Handler {
    private final Addresses addresses;

    AddressEditHandler(Addresses addresses) {
        this.addresses = addresses;
    }

    @Override
    public Object handle(Call call) throws Exception {
        synchronized (addresses) {
            ObjectNode address = addresses.find(call);
            addresses.fill(call, address);
            return address;
        }
    }
}
