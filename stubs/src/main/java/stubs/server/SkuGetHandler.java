// Stand-in gateway handler for mtop.tmh.sku.get: an item's SKUs with their properties and stock.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Answers, for the itemId, {"itemId", "allowBuyNum" (how many one may buy at once), "quantity"
 * (the item's stock), "teSkuList"}: one entry per SKU with its skuId, price (yuan text),
 * propertyString, stock and the property/value pairs of its path, texts from the item's
 * skuProps. An item without SKUs has no teSkuList.
 */
class SkuGetHandler implements Handler {
    @Override
    public Object handle(Call call) throws Exception {
        JsonNode[] found = Minisites.item(call, call.data("itemId").asText());
        if (found == null) {
            throw new ApiException("ITEM_NOT_FOUND", "no such item");
        }
        JsonNode item = found[1];
        ObjectNode answer = StubServer.MAPPER.createObjectNode();
        answer.put("itemId", item.path("itemId").asText());
        answer.put("allowBuyNum", item.path("allowBuyNum").asText());
        answer.put("quantity", String.valueOf(Minisites.stock(item)));
        for (JsonNode sku : item.path("skus")) {
            ObjectNode out = answer.withArray("teSkuList").addObject();
            out.put("skuId", sku.path("skuId").asText());
            out.put("price", Minisites.yuan(item.path("price").asLong()));
            out.put("propertyString", sku.path("pv").asText());
            out.put("quantity", sku.path("quantity").asText());
            for (String pair : sku.path("pv").asText().split(";")) {
                String[] ids = pair.split(":");
                for (JsonNode property : item.path("skuProps")) {
                    for (JsonNode value : property.path("values")) {
                        if (property.path("propertyId").asText().equals(ids[0]) && value.path("valueId").asText().equals(ids[1])) {
                            ObjectNode pv = out.withArray("itemPVTOList").addObject();
                            pv.put("propertyId", ids[0]);
                            pv.put("valueId", ids[1]);
                            pv.put("propertyText", property.path("propertyText").asText());
                            pv.put("valueText", value.path("valueText").asText());
                            if (value.has("valueAliasText")) {
                                pv.put("valueAliasText", value.path("valueAliasText").asText());
                            }
                        }
                    }
                }
            }
        }
        return answer;
    }
}
