// Stand-in gateway's view of one call, as a handler sees it.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;

public class Call {
    private final JsonNode data;
    private final Sessions.Session session;
    private final File dataDir;

    Call(JsonNode data, Sessions.Session session, File dataDir) {
        this.data = data;
        this.session = session;
        this.dataDir = dataDir;
    }

    /**
     * The call's data parameter (the client sends every value as text); missing ones are
     * missing nodes.
     */
    public JsonNode data(String name) {
        return data.path(name);
    }

    /** The caller's session, or null when the call carried no known sid. */
    public Sessions.Session session() {
        return session;
    }

    /** The call's pageSize, 20 when missing; the failure ERR_PARAM when it is not positive. */
    int pageSize() throws ApiException {
        int pageSize = data("pageSize").asInt(20);
        if (pageSize <= 0) {
            throw new ApiException("ERR_PARAM", "pageSize must be positive");
        }
        return pageSize;
    }

    /** The index of the first row of the call's currentPage (from 1; less counts as 1) of pageSize rows. */
    int pageStart(int pageSize) {
        return (Math.max(1, data("currentPage").asInt(1)) - 1) * pageSize;
    }

    /** A JSON file of the server's data folder. */
    public JsonNode file(String name) throws IOException {
        return StubServer.MAPPER.readTree(new File(dataDir, name));
    }
}
