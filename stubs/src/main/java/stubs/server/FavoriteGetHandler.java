// Stand-in gateway handler for mtop.tmh.favorite.get: one page of the session user's favourites.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Pages the session user's items in favorites.json by currentPage (from 1) and pageSize.
 * Answers {"totalItem", "resourceList", "hasMoreData"}.
 */
class FavoriteGetHandler implements Handler {
    @Override
    public Object handle(Call call) throws Exception {
        int page = Math.max(1, call.data("currentPage").asInt(1));
        int pageSize = call.data("pageSize").asInt(20);
        if (pageSize <= 0) {
            throw new ApiException("ERR_PARAM", "pageSize must be positive");
        }
        JsonNode items = call.file("favorites.json").path(call.session().userId);
        ObjectNode answer = StubServer.MAPPER.createObjectNode();
        ArrayNode list = answer.putArray("resourceList");
        int from = (page - 1) * pageSize;
        for (int i = from; i < Math.min(items.size(), from + pageSize); i++) {
            list.add(items.get(i));
        }
        answer.put("totalItem", String.valueOf(items.size()));
        answer.put("hasMoreData", from + pageSize < items.size());
        return answer;
    }
}
