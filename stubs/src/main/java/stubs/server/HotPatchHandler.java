// Stand-in gateway handler for mtop.taobao.client.getHotPatchUpdate: is there a hot patch for this app version?
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * hotpatches.json holds, per group, the patch made for each app version (name, packageName,
 * version, file under files/). The answer is {"useSupport": "true" when the group is known,
 * "updateList": [the patch for the call's mainVersion, with packageUrl on this server's file
 * host and size in bytes]}; the list is empty when there is no patch for that version or the
 * call's pluginList already holds it as name@version.
 */
class HotPatchHandler implements Handler {
    private final StubServer server;

    HotPatchHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public Object handle(Call call) throws Exception {
        JsonNode versions = call.file("hotpatches.json").path(call.data("group").asText());
        JsonNode patch = versions.path(call.data("mainVersion").asText());
        List<Map<String, String>> updates = new ArrayList<Map<String, String>>();
        String name = patch.path("name").asText();
        String version = patch.path("version").asText();
        String file = patch.path("file").asText();
        if (!patch.isMissingNode() && !Arrays.asList(call.data("pluginList").asText().split(";")).contains(name + "@" + version)) {
            Map<String, String> item = new LinkedHashMap<String, String>();
            item.put("name", name);
            item.put("packageName", patch.path("packageName").asText());
            item.put("version", version);
            item.put("packageUrl", server.fileUrl(file));
            item.put("size", String.valueOf(server.fileLength(file)));
            updates.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("useSupport", String.valueOf(!versions.isMissingNode()));
        answer.put("updateList", updates);
        return answer;
    }
}
