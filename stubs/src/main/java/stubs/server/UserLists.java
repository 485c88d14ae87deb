// Stand-in gateway's per-user state: each user's list of entries, kept in memory, seeded from a data file.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The data file maps a userId to its entries (JSON objects); it is read on the first call. A user
 * the file lacks starts with an empty list.
 */
class UserLists {
    private final String file;
    private Map<String, List<ObjectNode>> byUser;

    UserLists(String file) {
        this.file = file;
    }

    /** The user's list itself (callers change it under their own lock), made empty when new. */
    synchronized List<ObjectNode> of(Call call, String userId) throws IOException {
        seed(call);
        List<ObjectNode> list = byUser.get(userId);
        if (list == null) {
            list = new ArrayList<ObjectNode>();
            byUser.put(userId, list);
        }
        return list;
    }

    /** The largest number in field over every user's entries; 0 for none. */
    synchronized long max(Call call, String field) throws IOException {
        seed(call);
        long max = 0;
        for (List<ObjectNode> list : byUser.values()) {
            for (ObjectNode entry : list) {
                max = Math.max(max, entry.path(field).asLong());
            }
        }
        return max;
    }

    private void seed(Call call) throws IOException {
        if (byUser == null) {
            byUser = new HashMap<String, List<ObjectNode>>();
            for (Iterator<Map.Entry<String, JsonNode>> it = call.file(file).fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> user = it.next();
                List<ObjectNode> list = new ArrayList<ObjectNode>();
                for (JsonNode entry : user.getValue()) {
                    list.add((ObjectNode) entry);
                }
                byUser.put(user.getKey(), list);
            }
        }
    }
}
