// Stand-in gateway's favourites state: each user's favourite items, kept in memory, seeded from favorites.json.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * favorites.json maps a userId to its favourites, newest first, each as the client reads it:
 * auctionNumId, collectTime, userId and, for items the catalogue (minisites.json) lacks, title,
 * picUrl, price and tagPrice in cents, virtualQuantity (the stock) and starttime (the sale's, in ms;
 * none for a sale on now). The file is read on the first call.
 */
class Favorites {
    private final UserLists byUser = new UserLists("favorites.json");

    /** A copy of the caller's favourites, newest first. */
    synchronized List<ObjectNode> list(Call call) throws IOException {
        return new ArrayList<ObjectNode>(of(call));
    }

    /** Puts the item first in the caller's favourites; false when they already hold its auctionNumId. */
    synchronized boolean add(Call call, ObjectNode item) throws IOException {
        List<ObjectNode> items = of(call);
        if (indexOf(items, item.path("auctionNumId").asText()) >= 0) {
            return false;
        }
        items.add(0, item);
        return true;
    }

    /** Removes the caller's favourites with these item ids; returns how many went. */
    synchronized int remove(Call call, Collection<String> itemIds) throws IOException {
        int removed = 0;
        for (Iterator<ObjectNode> it = of(call).iterator(); it.hasNext(); ) {
            if (itemIds.contains(it.next().path("auctionNumId").asText())) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    /**
     * Sets the favourite's details from the catalogue's {sale, item} (Minisites.item): title, first
     * picture, prices, stock and the sale's start.
     */
    static void fill(ObjectNode favorite, JsonNode[] saleAndItem) {
        JsonNode item = saleAndItem[1];
        favorite.put("title", item.path("title").asText());
        favorite.put("picUrl", item.path("pictures").path(0).asText());
        favorite.put("price", item.path("price").asLong());
        favorite.put("tagPrice", item.path("tagPrice").asLong());
        favorite.put("virtualQuantity", String.valueOf(Minisites.stock(item)));
        favorite.put("category", item.path("category").asText());
        favorite.put("starttime", Minisites.time(saleAndItem[0].path("start")));
    }

    private List<ObjectNode> of(Call call) throws IOException {
        return byUser.of(call, call.session().userId);
    }

    private static int indexOf(List<ObjectNode> items, String itemId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).path("auctionNumId").asText().equals(itemId)) {
                return i;
            }
        }
        return -1;
    }
}
