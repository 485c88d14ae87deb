// Stand-in gateway handler for mtop.tmh.index.option.get: the tabs of the home screen.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Answers, for the home page (bizType 1), {"navList": [...]} from home.json's navList: each tab's
 * type, displayName and the optStr its list is asked with (mtop.tmh.optionminisite.get); a tab's
 * icon becomes its iconUrl and an "act" tab's page its value, both URLs on this server's file host.
 */
class IndexOptionGetHandler implements Handler {
    private final StubServer server;

    IndexOptionGetHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public Object handle(Call call) throws Exception {
        if (!"1".equals(call.data("bizType").asText())) {
            throw new ApiException("ERR_PARAM", "no tabs for bizType " + call.data("bizType").asText());
        }
        ObjectNode answer = StubServer.MAPPER.createObjectNode();
        ArrayNode navList = answer.putArray("navList");
        for (JsonNode tab : call.file("home.json").path("navList")) {
            ObjectNode nav = navList.addObject();
            nav.put("type", tab.path("type").asText());
            nav.put("displayName", tab.path("displayName").asText());
            if (tab.has("optStr")) {
                nav.put("optStr", tab.path("optStr").asText());
            }
            if (tab.has("icon")) {
                nav.put("iconUrl", server.fileUrl(tab.path("icon").asText()));
            }
            if (tab.has("page")) {
                nav.put("value", server.fileUrl(tab.path("page").asText()));
            }
        }
        return answer;
    }
}
