// Stand-in gateway handler for mtop.ju.sys.apptoken: the app token a password login needs.
package stubs.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out a one-time app token for the user name in key, with the server's RSA public key.
 * Answers {"token", "pubKey"}.
 */
class AppTokenHandler implements Handler {
    private final Accounts accounts;

    AppTokenHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public Object handle(Call call) throws Exception {
        String nick = call.data("key").asText("");
        if (nick.isEmpty()) {
            throw new ApiException("FAIL", "no user name");
        }
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("token", accounts.newAppToken(nick));
        answer.put("pubKey", accounts.publicKey());
        return answer;
    }
}
