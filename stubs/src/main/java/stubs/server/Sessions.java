// Stand-in gateway's session table: sid -> user.
package stubs.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Sessions {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> bySid = new ConcurrentHashMap<String, Session>();

    public static class Session {
        public final String sid;
        /** Secret that calls needing the ecode must send along with the sid. */
        public final String ecode;
        public final String userId;

        Session(String sid, String ecode, String userId) {
            this.sid = sid;
            this.ecode = ecode;
            this.userId = userId;
        }
    }

    /** Opens a session for the user, with a fresh sid and ecode. */
    public Session open(String userId) {
        Session session = new Session(token(), token(), userId);
        bySid.put(session.sid, session);
        return session;
    }

    /** The session for sid, or null. */
    public Session get(String sid) {
        return sid == null ? null : bySid.get(sid);
    }

    /** A fresh random token: 32 hex digits. */
    String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
