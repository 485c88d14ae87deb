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

    /** A JSON file of the server's data folder. */
    public JsonNode file(String name) throws IOException {
        return StubServer.MAPPER.readTree(new File(dataDir, name));
    }
}
