// Stand-in gateway's login state: the RSA key pair, and the app tokens, auto-login tokens, check codes
// and wrong-password counts it has handed out.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

/**
 * Users are the entries of users.json ({"userId", "nick", "password", "alipayAuthCode", "avatar": a
 * picture under files/}); they log in by nick. The key pair is made when the server is built.
 */
class Accounts {
    /** Wrong passwords for one nick after which every login must carry a check code. */
    static final int WRONG_PASSWORDS_BEFORE_CHECK_CODE = 2;

    final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keyPair;
    private final Map<String, String> appTokens = new HashMap<String, String>();
    private final Map<String, String> autoLoginTokens = new HashMap<String, String>();
    private final Map<String, String> checkCodes = new HashMap<String, String>();
    private final Map<String, Integer> wrongPasswords = new HashMap<String, Integer>();

    Accounts(StubServer server) {
        this.server = server;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key as the client reads it: modulus and exponent as two decimal lines. */
    String publicKey() {
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        return key.getModulus() + "\n" + key.getPublicExponent();
    }

    /**
     * Decrypts the hex of a raw RSA block (no padding) with the private key; null when it is no hex.
     */
    String decrypt(String hex) {
        try {
            RSAPrivateKey key = (RSAPrivateKey) keyPair.getPrivate();
            byte[] plain = new BigInteger(hex, 16).modPow(key.getPrivateExponent(), key.getModulus()).toByteArray();
            int from = plain.length > 0 && plain[0] == 0 ? 1 : 0;
            return new String(plain, from, plain.length - from, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    synchronized String newAppToken(String nick) {
        String token = server.sessions().token();
        appTokens.put(token, nick);
        return token;
    }

    /** Uses up the app token; true when it was handed out for nick. */
    synchronized boolean takeAppToken(String token, String nick) {
        String owner = token == null ? null : appTokens.remove(token);
        return owner != null && owner.equals(nick);
    }

    synchronized String newAutoLoginToken(String userId) {
        String token = server.sessions().token();
        autoLoginTokens.put(token, userId);
        return token;
    }

    synchronized String autoLoginUser(String token) {
        return token == null ? null : autoLoginTokens.get(token);
    }

    synchronized boolean needsCheckCode(String nick) {
        Integer count = wrongPasswords.get(nick);
        return count != null && count >= WRONG_PASSWORDS_BEFORE_CHECK_CODE;
    }

    /** Counts a wrong password; true when logins of nick need a check code from now on. */
    synchronized boolean wrongPassword(String nick) {
        Integer count = wrongPasswords.get(nick);
        wrongPasswords.put(nick, count == null ? 1 : count + 1);
        return needsCheckCode(nick);
    }

    synchronized void passwordRight(String nick) {
        wrongPasswords.remove(nick);
    }

    /** Uses up the check code with this id; true when code is the one its picture shows. */
    synchronized boolean takeCheckCode(String checkCodeId, String code) {
        String expected = checkCodeId == null ? null : checkCodes.remove(checkCodeId);
        return expected != null && expected.equalsIgnoreCase(code);
    }

    /**
     * The check-code answer: a new check code from checkcodes.json ({"code", "image"}, the image
     * under files/) under a fresh id, sent as {"checkCodeId", "checkCodeUrl"} with the reason
     * ERROR_NEED_CHECK_CODE.
     */
    ApiException checkCodeAnswer(Call call, String message) throws Exception {
        JsonNode codes = call.file("checkcodes.json");
        JsonNode picked = codes.get(random.nextInt(codes.size()));
        String id = server.sessions().token();
        synchronized (this) {
            checkCodes.put(id, picked.path("code").asText());
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("checkCodeId", id);
        data.put("checkCodeUrl", server.fileUrl(picked.path("image").asText()));
        return new ApiException("FAIL", message, "ERROR_NEED_CHECK_CODE::please type the check code", data);
    }

    /** The users.json entry whose field has value, or null. */
    static JsonNode user(Call call, String field, String value) throws Exception {
        for (JsonNode user : call.file("users.json")) {
            if (value != null && value.equals(user.path(field).asText(null))) {
                return user;
            }
        }
        return null;
    }

    /**
     * The logged-in user as the client maps it: nick, userId, a new session (sid, ecode; the sid
     * also serves as the TOP session) and the avatar's URL on the file host when the user has one.
     */
    Map<String, Object> open(JsonNode user) {
        Sessions.Session session = server.sessions().open(user.path("userId").asText());
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("nick", user.path("nick").asText());
        answer.put("userId", session.userId);
        answer.put("sid", session.sid);
        answer.put("ecode", session.ecode);
        answer.put("topSession", session.sid);
        answer.put("logintime", String.valueOf(System.currentTimeMillis() / 1000));
        if (user.hasNonNull("avatar")) {
            answer.put("avatarUrl", server.fileUrl(user.path("avatar").asText()));
        }
        return answer;
    }
}
