// Stand-in gateway handler for mtop.tmh.optionminisite.get: one page of the brand sales a home tab lists.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The optStr names a home tab; sales.json lists the sales in order, each with the tabs it shows
 * in. Answers {"minisiteList": [...]} with page currentPage (from 1) of pageSize rows, or a null
 * list past the last page. A sale's row carries its status ("0" before its start, "1" from then
 * on, on this server's clock) and the time remark told from its start and end ({"day", "hour"} as
 * in minisites.json); a banner row carries its picture and link on the file host.
 */
class OptionMinisiteGetHandler implements Handler {
    private static final long DAY = 24 * 3600 * 1000L;

    private final StubServer server;

    OptionMinisiteGetHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public Object handle(Call call) throws Exception {
        String tab = call.data("optStr").asText();
        int pageSize = call.pageSize();
        int from = call.pageStart(pageSize);
        List<JsonNode> listed = new ArrayList<JsonNode>();
        for (JsonNode sale : call.file("sales.json").path("sales")) {
            for (JsonNode in : sale.path("tabs")) {
                if (in.asText().equals(tab)) {
                    listed.add(sale);
                }
            }
        }
        ObjectNode answer = StubServer.MAPPER.createObjectNode();
        if (from >= listed.size()) {
            answer.putNull("minisiteList");
            return answer;
        }
        ArrayNode list = answer.putArray("minisiteList");
        for (int i = from; i < Math.min(listed.size(), from + pageSize); i++) {
            list.add(row(listed.get(i)));
        }
        return answer;
    }

    private ObjectNode row(JsonNode sale) {
        ObjectNode row = StubServer.MAPPER.createObjectNode();
        row.put("slogan", sale.path("slogan").asText());
        row.put("enterWireUrl", server.fileUrl(sale.path("picture").asText()));
        if (sale.path("banner").asBoolean()) {
            row.put("isBanner", true);
            row.put("bannerLinkUrl", server.fileUrl(sale.path("link").asText()));
            return row;
        }
        long now = System.currentTimeMillis();
        long start = Minisites.time(sale.path("start"));
        long end = Minisites.time(sale.path("end"));
        row.put("minisiteId", sale.path("minisiteId").asText());
        row.put("logoUrl", server.fileUrl(sale.path("logo").asText()));
        row.put("lowestPrice", sale.path("lowestPrice").asText());
        if (sale.has("promotionText")) {
            row.put("promotionText", sale.path("promotionText").asText());
        }
        row.put("isTodayRecommend", sale.path("isTodayRecommend").asBoolean());
        row.put("status", now < start ? "0" : "1");
        row.put("timeRemind", now < start ? "Starts " + at(start, now)
                : end - now < 2 * DAY ? "Ends " + at(end, now) : "Ends in " + (end - now) / DAY + " days");
        return row;
    }

    /** The day ("today", "tomorrow" or its date) and hour of time, seen from now. */
    private static String at(long time, long now) {
        return day(time, now) + " " + new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    private static String day(long time, long now) {
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
        if (date.format(new Date(time)).equals(date.format(new Date(now)))) {
            return "today";
        }
        if (date.format(new Date(time)).equals(date.format(new Date(now + DAY)))) {
            return "tomorrow";
        }
        return new SimpleDateFormat("MMM d").format(new Date(time));
    }
}
