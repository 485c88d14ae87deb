// Stand-in gateway handler for mtop.ju.deliver.editAddress: changes a delivery address of the session user.
package stubs.server;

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
        return addresses.edit(call);
    }
}
