// Stand-in gateway handler for mtop.ju.config.miscdata.gets: the remote config entries asked for.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The param parameter is the JSON list of the entries asked for, each {"group","key","t"}, t being
 * the version the caller holds. Answers {"model":[{"groupName","dataKey","dataValue","t"}]} with
 * the entries miscdata.json holds under group and key, the value as URL-encoded JSON text. An
 * entry the caller holds in its current version, or one the file lacks, is left out.
 */
class MiscDataGetsHandler implements Handler {
    @Override
    public Object handle(Call call) throws Exception {
        JsonNode asked = StubServer.MAPPER.readTree(call.data("param").asText());
        JsonNode groups = call.file("miscdata.json");
        List<Map<String, String>> model = new ArrayList<Map<String, String>>();
        for (JsonNode entry : asked) {
            String group = entry.path("group").asText();
            String key = entry.path("key").asText();
            JsonNode held = groups.path(group).path(key);
            String t = held.path("t").asText();
            if (held.isMissingNode() || t.equals(entry.path("t").asText(null))) {
                continue;
            }
            Map<String, String> data = new LinkedHashMap<String, String>();
            data.put("groupName", group);
            data.put("dataKey", key);
            data.put("dataValue", URLEncoder.encode(StubServer.MAPPER.writeValueAsString(held.path("value")), "UTF-8"));
            data.put("t", t);
            model.add(data);
        }
        return Collections.singletonMap("model", model);
    }
}
