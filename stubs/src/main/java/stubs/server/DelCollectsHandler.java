// Stand-in gateway handler for com.taobao.mcl.fav.delCollects: removes favourites of the session user.
package stubs.server;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * itemIds is a comma-separated list of item ids ("52001,52002,"; empty entries are skipped); the
 * user's favourites with those ids are removed. Answers {"removed": count}.
 */
class DelCollectsHandler implements Handler {
    private final Favorites favorites;

    DelCollectsHandler(Favorites favorites) {
        this.favorites = favorites;
    }

    @Override
    public Object handle(Call call) throws Exception {
        Set<String> ids = new HashSet<String>();
        for (String id : call.data("itemIds").asText("").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return Collections.singletonMap("removed", favorites.remove(call, ids));
    }
}
