// Stand-in gateway handler for mtop.tmh.favorite.get: one page of the session user's favourites.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * Pages the session user's favourites (the server's favourites state) by currentPage (from 1) and
 * pageSize, each with the catalogue's current details when minisites.json holds the item. Answers
 * {"totalItem", "resourceList", "hasMoreData"}.
 */
class FavoriteGetHandler implements Handler {
    private final Favorites favorites;

    FavoriteGetHandler(Favorites favorites) {
        this.favorites = favorites;
    }

    @Override
    public Object handle(Call call) throws Exception {
        int pageSize = call.pageSize();
        int from = call.pageStart(pageSize);
        List<ObjectNode> items = favorites.list(call);
        JsonNode catalogue = call.file("minisites.json");
        ObjectNode answer = StubServer.MAPPER.createObjectNode();
        ArrayNode list = answer.putArray("resourceList");
        for (int i = from; i < Math.min(items.size(), from + pageSize); i++) {
            ObjectNode favorite = list.addObject();
            favorite.setAll(items.get(i));
            JsonNode[] saleAndItem = Minisites.item(catalogue, favorite.path("auctionNumId").asText());
            if (saleAndItem != null) {
                Favorites.fill(favorite, saleAndItem);
            }
        }
        answer.put("totalItem", String.valueOf(items.size()));
        answer.put("hasMoreData", from + pageSize < items.size());
        return answer;
    }
}
