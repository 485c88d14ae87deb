// Stand-in gateway handler for mtop.tmh.optionitem.get: one page of a brand sale's items, filtered and sorted by the optStr.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the optStr's minisiteId, category (the item's category or one below it), sort
 * (price_asc/desc, discount_asc/desc: price over tagPrice; defaultSort keeps the sale's order) and
 * extra ("true": only items in stock), then pages the result by currentPage (from 1) and pageSize.
 * Answers {"itemList": [...]} as MinisiteItem reads it, prices as yuan text, the status "预热中"
 * before the sale starts, "已售罄" when out of stock, else "Y"; an item with 1 to 5 left gets the
 * tag "仅剩N件". A page past the end has no itemList.
 */
class OptionItemGetHandler implements Handler {
    private final StubServer server;

    OptionItemGetHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public Object handle(Call call) throws Exception {
        Map<String, String> options = Minisites.options(call.data("optStr").asText());
        JsonNode sale = Minisites.sale(call, options.get("minisiteId"));
        int pageSize = call.pageSize();
        int from = call.pageStart(pageSize);
        List<JsonNode> items = new ArrayList<JsonNode>();
        for (JsonNode item : sale.path("items")) {
            if (Minisites.inCategory(item, options.get("category"))
                    && (!"true".equals(options.get("extra")) || Minisites.stock(item) > 0)) {
                items.add(item);
            }
        }
        final String sort = String.valueOf(options.get("sort"));
        if (sort.startsWith("price_") || sort.startsWith("discount_")) {
            Comparator<JsonNode> order = new Comparator<JsonNode>() {
                @Override
                public int compare(JsonNode a, JsonNode b) {
                    return sort.startsWith("price_")
                            ? Long.compare(a.path("price").asLong(), b.path("price").asLong())
                            : Double.compare(discount(a), discount(b));
                }
            };
            Collections.sort(items, sort.endsWith("_desc") ? Collections.reverseOrder(order) : order);
        }
        ObjectNode answer = StubServer.MAPPER.createObjectNode();
        if (from < items.size()) {
            ArrayNode list = answer.putArray("itemList");
            for (JsonNode item : items.subList(from, Math.min(items.size(), from + pageSize))) {
                list.add(item(sale, item));
            }
        }
        return answer;
    }

    private ObjectNode item(JsonNode sale, JsonNode item) {
        ObjectNode out = StubServer.MAPPER.createObjectNode();
        long price = item.path("price").asLong();
        long tagPrice = item.path("tagPrice").asLong();
        long stock = Minisites.stock(item);
        out.put("itemId", item.path("itemId").asLong());
        out.put("title", item.path("title").asText());
        out.put("price", Minisites.yuan(price));
        out.put("tagPrice", Minisites.yuan(tagPrice));
        out.put("picUrl", item.path("pictures").path(0).asText());
        out.set("picUrlList", item.path("pictures"));
        out.put("status", !Minisites.started(sale) ? "预热中" : stock == 0 ? "已售罄" : "Y");
        out.put("discount", String.format(Locale.ROOT, "%.1f", discount(item) * 10));
        out.put("save", Minisites.yuan(tagPrice - price));
        out.put("noSave", price >= tagPrice);
        ArrayNode tags = out.putArray("tagList");
        for (JsonNode tag : item.path("tags")) {
            ObjectNode to = tags.addObject();
            to.put("id", tag.path("id").asText());
            to.put("displayName", tag.path("displayName").asText());
            to.put("isPromotion", tag.path("isPromotion").asBoolean());
            if (tag.has("image")) {
                to.put("tagUrl", server.fileUrl(tag.path("image").asText()));
            }
        }
        if (stock > 0 && stock <= 5) {
            ObjectNode to = tags.addObject();
            to.put("id", "stock");
            to.put("displayName", "仅剩" + stock + "件");
            to.put("isPromotion", false);
        }
        return out;
    }

    private static double discount(JsonNode item) {
        return item.path("price").asDouble() / item.path("tagPrice").asDouble();
    }
}
