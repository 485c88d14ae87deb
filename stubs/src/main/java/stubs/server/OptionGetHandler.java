// Stand-in gateway handler for mtop.tmh.option.get: a brand sale's info and the filters its item list offers.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Answers, for the minisiteId of the optStr, {"infoTO": {name, promotion, starttime, endtime (ms)},
 * "navList", "sortList", "extraList"}: the category tree with each entry's item count, the sorts
 * and the in-stock filter, each entry carrying the optStr part the app sends back to
 * mtop.tmh.optionitem.get ("category:dress;", "sort:price_asc;", "extra:true;").
 */
class OptionGetHandler implements Handler {
    @Override
    public Object handle(Call call) throws Exception {
        JsonNode sale = Minisites.sale(call, Minisites.options(call.data("optStr").asText()).get("minisiteId"));
        ObjectNode answer = StubServer.MAPPER.createObjectNode();
        ObjectNode info = answer.putObject("infoTO");
        info.put("name", sale.path("name").asText());
        info.put("promotion", sale.path("promotion").asText());
        info.put("starttime", String.valueOf(Minisites.time(sale.path("start"))));
        info.put("endtime", String.valueOf(Minisites.time(sale.path("end"))));
        navList(sale, sale.path("categories"), answer.putArray("navList"));
        ArrayNode sorts = answer.putArray("sortList");
        for (JsonNode value : sale.path("sorts")) {
            ObjectNode sort = sorts.addObject();
            sort.put("type", "sort");
            sort.put("value", value.asText());
            sort.put("optStr", "sort:" + value.asText() + ";");
            sort.putObject("params").put("sort", value.asText());
        }
        int inStock = 0;
        for (JsonNode item : sale.path("items")) {
            inStock += Minisites.stock(item) > 0 ? 1 : 0;
        }
        ObjectNode extra = answer.putArray("extraList").addObject();
        extra.put("type", "extra");
        extra.put("value", "true");
        extra.put("count", String.valueOf(inStock));
        extra.put("optStr", "extra:true;");
        extra.putObject("params").put("extra", "true");
        return answer;
    }

    private static void navList(JsonNode sale, JsonNode categories, ArrayNode list) {
        for (JsonNode category : categories) {
            String value = category.path("value").asText();
            int count = 0;
            for (JsonNode item : sale.path("items")) {
                count += Minisites.inCategory(item, value) ? 1 : 0;
            }
            ObjectNode nav = list.addObject();
            nav.put("type", "category");
            nav.put("displayName", category.path("displayName").asText());
            nav.put("value", value);
            nav.put("count", String.valueOf(count));
            nav.put("optStr", value.isEmpty() ? "" : "category:" + value + ";");
            nav.putObject("params").put("category", value);
            if (category.has("children")) {
                navList(sale, category.path("children"), nav.putArray("children"));
            }
        }
    }
}
