// Stand-in gateway handler for mtop.trade.addBag (3.0): puts an item into the session user's cart.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;

/**
 * Takes itemId, skuId (required for an item with SKUs, and one of its own) and quantity (1 or
 * more) and adds them to the caller's cart in Carts, which refuses more than the SKU's (or the
 * item's) stock. Fails for an unknown item or SKU (ITEM_NOT_FOUND, SKU_NOT_FOUND), a sale not yet
 * started (ITEM_NOT_ON_SALE) and too little stock (QUANTITY_NOT_ENOUGH). Answers an empty object.
 */
class AddBagHandler implements Handler {
    private final Carts carts;

    AddBagHandler(Carts carts) {
        this.carts = carts;
    }

    @Override
    public Object handle(Call call) throws Exception {
        String itemId = call.data("itemId").asText();
        String skuId = call.data("skuId").asText();
        int quantity = call.data("quantity").asInt();
        JsonNode[] found = Minisites.item(call, itemId);
        if (found == null) {
            throw new ApiException("ITEM_NOT_FOUND", "no such item");
        }
        JsonNode item = found[1];
        if (!Minisites.started(found[0])) {
            throw new ApiException("ITEM_NOT_ON_SALE", "the sale has not started");
        }
        if (quantity < 1) {
            throw new ApiException("ERR_PARAM", "quantity must be 1 or more");
        }
        long stock;
        if (item.has("skus")) {
            JsonNode sku = Minisites.sku(item, skuId);
            if (sku == null) {
                throw new ApiException("SKU_NOT_FOUND", "no such SKU of the item");
            }
            stock = sku.path("quantity").asLong();
        } else {
            stock = Minisites.stock(item);
            skuId = "";
        }
        if (!carts.add(call, call.session().userId, itemId, skuId, quantity, stock)) {
            throw new ApiException("QUANTITY_NOT_ENOUGH", "not enough in stock");
        }
        return Collections.emptyMap();
    }
}
