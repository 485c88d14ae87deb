// Stand-in gateway handler for mtop.tmh.cart.count.get: how many pieces a user's cart holds.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;

/**
 * Sums the quantities of the cart lines carts.json holds for the userId parameter; an unknown
 * user has an empty cart. Answers {"result": count}.
 */
class CartCountHandler implements Handler {
    @Override
    public Object handle(Call call) throws Exception {
        long count = 0;
        for (JsonNode line : call.file("carts.json").path(call.data("userId").asText())) {
            count += line.path("quantity").asLong(1);
        }
        return Collections.singletonMap("result", count);
    }
}
