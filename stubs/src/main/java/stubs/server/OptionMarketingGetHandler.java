// Stand-in gateway handler for mtop.tmh.optionMarketing.get: the banners, cards and seckill sessions over the home list.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Calendar;

/**
 * Answers from home.json's marketing: "bannerList" (picUrl, href), "priceModule" (imgUrl,
 * maintext, subtext, url), the "guessModule" of the userId sent (imgUrl, price, itemId; none for
 * a caller not logged in, who sends 0) and "secKillModel": the four sessions' items
 * ("secKillItemMap" SecKill0..SecKill3) with the session running now on this server's clock
 * ("secKillIndex", the last session started; "secKillStatus" 1 buying, or 0 before the first one
 * starts). Pictures and pages are URLs on the file host; a seckill item's picture is a path on the
 * image host. With no module at all the answer is empty (null data).
 */
class OptionMarketingGetHandler implements Handler {
    private final StubServer server;

    OptionMarketingGetHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public Object handle(Call call) throws Exception {
        JsonNode marketing = call.file("home.json").path("marketing");
        ObjectNode answer = StubServer.MAPPER.createObjectNode();
        for (JsonNode banner : marketing.path("banners")) {
            ObjectNode item = answer.withArray("bannerList").addObject();
            item.put("picUrl", server.fileUrl(banner.path("picture").asText()));
            item.put("href", server.fileUrl(banner.path("link").asText()));
        }
        JsonNode price = marketing.path("price");
        if (!price.isMissingNode()) {
            ObjectNode module = answer.putObject("priceModule");
            module.put("imgUrl", server.fileUrl(price.path("picture").asText()));
            module.put("maintext", price.path("maintext").asText());
            module.put("subtext", price.path("subtext").asText());
            module.put("url", server.fileUrl(price.path("link").asText()));
        }
        JsonNode guess = marketing.path("guess").path(call.data("userId").asText());
        if (!guess.isMissingNode()) {
            ObjectNode module = answer.putObject("guessModule");
            module.put("imgUrl", server.fileUrl(guess.path("picture").asText()));
            module.put("price", guess.path("price").asText());
            module.put("itemId", guess.path("itemId").asText());
        }
        JsonNode seckill = marketing.path("seckill");
        if (!seckill.isMissingNode()) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int index = -1;
            for (JsonNode start : seckill.path("hours")) {
                index += hour >= start.asInt() ? 1 : 0;
            }
            ObjectNode module = answer.putObject("secKillModel");
            module.put("secKillIndex", String.valueOf(Math.max(index, 0)));
            module.put("secKillStatus", index < 0 ? "0" : "1");
            ObjectNode map = module.putObject("secKillItemMap");
            for (int i = 0; i < seckill.path("sessions").size(); i++) {
                ArrayNode units = map.putArray("SecKill" + i);
                for (JsonNode item : seckill.path("sessions").get(i)) {
                    ObjectNode unit = units.addObject();
                    for (String field : new String[]{"itemId", "title", "price", "tagPrice", "picUrl", "status"}) {
                        unit.put(field, item.path(field).asText());
                    }
                    if (item.has("tag")) {
                        unit.putArray("tagList").addObject().put("displayName", item.path("tag").asText());
                    }
                }
            }
        }
        return answer.size() == 0 ? null : answer;
    }
}
