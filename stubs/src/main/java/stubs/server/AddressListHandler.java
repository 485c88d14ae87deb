// Stand-in gateway handler for mtop.ju.deliver.getAddressList: the session user's delivery addresses.
package stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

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
        synchronized (addresses) {
            if (addresses.of(call).isEmpty()) {
                throw new ApiException("ADDRESS_EMPTY", "您还没有收货地址");
            }
            ObjectNode answer = StubServer.MAPPER.createObjectNode();
            answer.putArray("addressList").addAll(addresses.of(call));
            return answer;
        }
    }
}
