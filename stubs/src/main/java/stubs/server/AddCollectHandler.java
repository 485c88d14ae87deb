// Stand-in gateway handler for com.taobao.mcl.fav.addCollect: adds an item to the session user's favourites.
package stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/**
 * The item (itemId; all the app sends besides favType) must be one of the catalogue's
 * (minisites.json); it goes first in the user's favourites. An item the catalogue lacks answers
 * ITEM_NOT_EXIST, one the user holds already ALREADY_COLLECTION.
 */
class AddCollectHandler implements Handler {
    private final Favorites favorites;

    AddCollectHandler(Favorites favorites) {
        this.favorites = favorites;
    }

    @Override
    public Object handle(Call call) throws Exception {
        String itemId = call.data("itemId").asText();
        if (Minisites.item(call, itemId) == null) {
            throw new ApiException("ITEM_NOT_EXIST", "no such item: " + itemId);
        }
        ObjectNode favorite = StubServer.MAPPER.createObjectNode();
        favorite.put("auctionNumId", itemId);
        favorite.put("userId", call.session().userId);
        favorite.put("collectTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (!favorites.add(call, favorite)) {
            throw new ApiException("ALREADY_COLLECTION", "already in the favourites");
        }
        return Collections.emptyMap();
    }
}
