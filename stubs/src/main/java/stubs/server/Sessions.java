// Stand-in gateway's session table: sid -> user.
package stubs.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A session lasts the lifetime set when it is opened: the system property stubs.session.seconds,
 * else two hours. An expired sid is no longer known.
 */
public class Sessions {
    public static final String LIFETIME_PROPERTY = "stubs.session.seconds";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> bySid = new ConcurrentHashMap<String, Session>();

    public static class Session {
        public final String sid;
        /** Secret that calls needing the ecode must send along with the sid. */
        public final String ecode;
        public final String userId;
        final long expiresAt;

        Session(String sid, String ecode, String userId, long expiresAt) {
            this.sid = sid;
            this.ecode = ecode;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    /** Opens a session for the user, with a fresh sid and ecode. */
    public Session open(String userId) {
        long lifetime = Long.parseLong(System.getProperty(LIFETIME_PROPERTY, "7200")) * 1000;
        Session session = new Session(token(), token(), userId, System.currentTimeMillis() + lifetime);
        bySid.put(session.sid, session);
        return session;
    }

    /** The session for sid, or null (also once it has expired). */
    public Session get(String sid) {
        Session session = sid == null ? null : bySid.get(sid);
        if (session != null && System.currentTimeMillis() >= session.expiresAt) {
            bySid.remove(sid);
            return null;
        }
        return session;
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
