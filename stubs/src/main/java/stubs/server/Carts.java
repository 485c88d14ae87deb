// Stand-in gateway's cart state: each user's cart lines, kept in memory, seeded from carts.json.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.List;

/**
 * carts.json maps a userId to its cart lines ({"itemId", "skuId", "quantity"}; no skuId for an
 * item without SKUs). The file is read on the first call.
 */
class Carts {
    private final UserLists byUser = new UserLists("carts.json");

    /** How many pieces the user's cart holds. */
    synchronized long count(Call call, String userId) throws IOException {
        long count = 0;
        for (JsonNode line : byUser.of(call, userId)) {
            count += line.path("quantity").asLong();
        }
        return count;
    }

    /**
     * Adds quantity pieces of the item's SKU (skuId "" for none) to the user's cart, onto its line
     * when it has one; false, leaving the cart as it was, when the line would hold more than stock.
     */
    synchronized boolean add(Call call, String userId, String itemId, String skuId, int quantity, long stock) throws IOException {
        List<ObjectNode> lines = byUser.of(call, userId);
        ObjectNode line = null;
        for (ObjectNode each : lines) {
            if (each.path("itemId").asText().equals(itemId) && each.path("skuId").asText().equals(skuId)) {
                line = each;
            }
        }
        long held = line == null ? 0 : line.path("quantity").asLong();
        if (held + quantity > stock) {
            return false;
        }
        if (line == null) {
            line = StubServer.MAPPER.createObjectNode().put("itemId", itemId);
            if (!skuId.isEmpty()) {
                line.put("skuId", skuId);
            }
            lines.add(line);
        }
        line.put("quantity", held + quantity);
        return true;
    }
}
