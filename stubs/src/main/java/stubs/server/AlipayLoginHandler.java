// Stand-in gateway handler for mtop.ju.sys.alipayLogin: login by an Alipay SSO authorization code.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the user whose alipayAuthCode the code is; each code is good once. Answers {"nick",
 * "userId", "autoLoginToken"} with a new auto-login token, with which the client logs in.
 */
class AlipayLoginHandler implements Handler {
    private final Accounts accounts;
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();

    AlipayLoginHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public Object handle(Call call) throws Exception {
        String code = call.data("authorizationCode").asText(null);
        JsonNode user = Accounts.user(call, "alipayAuthCode", code);
        if (user == null || !usedCodes.add(code)) {
            throw new ApiException("FAIL", "authorization code invalid");
        }
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("nick", user.path("nick").asText());
        answer.put("userId", user.path("userId").asText());
        answer.put("autoLoginToken", accounts.newAutoLoginToken(user.path("userId").asText()));
        return answer;
    }
}
