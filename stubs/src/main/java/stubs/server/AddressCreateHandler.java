// Stand-in gateway handler for mtop.ju.deliver.createAddress: adds a delivery address of the session user.
package stubs.server;

/**
 * Takes fullName, mobile, post, divisionCode, addressDetail and setDefault; the server picks the
 * deliverId. Answers the new address.
 */
class AddressCreateHandler implements Handler {
    private final Addresses addresses;

    AddressCreateHandler(Addresses addresses) {
        this.addresses = addresses;
    }

    @Override
    public Object handle(Call call) throws Exception {
        return addresses.create(call);
    }
}
