// Stand-in gateway handler for mtop.tmh.cart.count.get: how many pieces a user's cart holds.
package stubs.server;

import java.util.Collections;

/**
 * Sums the quantities of the cart lines Carts holds for the userId parameter; an unknown user has
 * an empty cart. Answers {"result": count}.
 */
class CartCountHandler implements Handler {
    private final Carts carts;

    CartCountHandler(Carts carts) {
        this.carts = carts;
    }

    @Override
    public Object handle(Call call) throws Exception {
        return Collections.singletonMap("result", carts.count(call, call.data("userId").asText()));
    }
}
