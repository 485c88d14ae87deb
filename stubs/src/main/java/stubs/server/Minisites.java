// Stand-in gateway's catalogue: the brand sales (minisites) of minisites.json, their items, prices and SKU stock.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * minisites.json maps a minisiteId to its sale: name, promotion, start and end ({"day", "hour"}:
 * days from today on this server's clock, at that hour), categories (with children), sorts and
 * items. An item carries its price and tagPrice in cents, pictures (paths on the image host),
 * tags, allowBuyNum, and either its stock ("quantity") or its SKU properties ("skuProps") and
 * SKUs ("skus": skuId, the "propertyId:valueId;..." path "pv", quantity).
 */
class Minisites {

    /** The sale of minisiteId; MINISITE_NOT_FOUND when there is none. */
    static JsonNode sale(Call call, String minisiteId) throws Exception {
        JsonNode sale = call.file("minisites.json").path(minisiteId == null ? "" : minisiteId);
        if (sale.isMissingNode()) {
            throw new ApiException("MINISITE_NOT_FOUND", "no such minisite: " + minisiteId);
        }
        return sale;
    }

    /** {sale, item} of the item with this id, or null. */
    static JsonNode[] item(Call call, String itemId) throws Exception {
        return item(call.file("minisites.json"), itemId);
    }

    /** {sale, item} of the item with this id in the parsed minisites.json, or null. */
    static JsonNode[] item(JsonNode catalogue, String itemId) {
        for (JsonNode sale : catalogue) {
            for (JsonNode item : sale.path("items")) {
                if (item.path("itemId").asText().equals(itemId)) {
                    return new JsonNode[]{sale, item};
                }
            }
        }
        return null;
    }

    /** The moment {"day", "hour"} stands for: today's midnight plus day days, at hour, in ms. */
    static long time(JsonNode at) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, at.path("day").asInt());
        calendar.add(Calendar.HOUR_OF_DAY, at.path("hour").asInt());
        return calendar.getTimeInMillis();
    }

    static boolean started(JsonNode sale) {
        return System.currentTimeMillis() >= time(sale.path("start"));
    }

    /** The item's stock: its SKUs' together, or its own quantity. */
    static long stock(JsonNode item) {
        if (!item.has("skus")) {
            return item.path("quantity").asLong();
        }
        long stock = 0;
        for (JsonNode sku : item.path("skus")) {
            stock += sku.path("quantity").asLong();
        }
        return stock;
    }

    /** The item's SKU with this id, or null. */
    static JsonNode sku(JsonNode item, String skuId) {
        for (JsonNode sku : item.path("skus")) {
            if (sku.path("skuId").asText().equals(skuId)) {
                return sku;
            }
        }
        return null;
    }

    /** Whether the item is in the category value ("" is every one; "dress" holds "dress/midi"). */
    static boolean inCategory(JsonNode item, String value) {
        String category = item.path("category").asText();
        return value == null || value.isEmpty() || category.equals(value) || category.startsWith(value + "/");
    }

    /** The option string the app sends ("minisiteId:3001;category:dress;extra:true;") as a map. */
    static Map<String, String> options(String optStr) {
        Map<String, String> options = new LinkedHashMap<String, String>();
        for (String part : optStr.split(";")) {
            int colon = part.indexOf(':');
            if (colon > 0) {
                options.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
            }
        }
        return options;
    }

    /** Cents as the yuan text the app shows: 15900 is "159", 15990 is "159.90". */
    static String yuan(long cents) {
        return cents % 100 == 0 ? String.valueOf(cents / 100) : String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }
}
