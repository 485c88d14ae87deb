// Stand-in gateway handler for mtop.atlas.getBaseUpdateList: is there a newer version of the app?
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Looks up the newest version updates.json holds for the call's group and compares it, number by
 * dotted number, with the version sent. When it is newer it answers {"hasAvailableUpdate": "true",
 * "updateInfo": {"info", "url"}}, the url pointing at the package on this server's file host;
 * otherwise {"hasAvailableUpdate": "false"}.
 */
class UpdateCheckHandler implements Handler {
    private final StubServer server;

    UpdateCheckHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public Object handle(Call call) throws Exception {
        JsonNode newest = call.file("updates.json").path(call.data("group").asText());
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        boolean newer = !newest.isMissingNode() && compare(newest.path("version").asText(), call.data("version").asText()) > 0;
        answer.put("hasAvailableUpdate", String.valueOf(newer));
        if (newer) {
            Map<String, String> info = new LinkedHashMap<String, String>();
            info.put("info", newest.path("info").asText());
            info.put("url", server.fileUrl(newest.path("file").asText()));
            answer.put("updateInfo", info);
        }
        return answer;
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long diff = part(x, i) - part(y, i);
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Long.parseLong(parts[i].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
