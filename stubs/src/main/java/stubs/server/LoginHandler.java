// Stand-in gateway handler for mtop.ju.sys.login: password login.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

/**
 * Takes the app token handed out for username, then, once the user has typed too many wrong
 * passwords, the check code (checkCodeId, checkCode), then the password, RSA-encrypted with the
 * server's public key. A right password opens a session and answers the user with a new auto-login
 * token (token); a wrong one answers FAIL, or the check-code answer once there were too many.
 */
class LoginHandler implements Handler {
    private final Accounts accounts;

    LoginHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public Object handle(Call call) throws Exception {
        String nick = call.data("username").asText("");
        if (!accounts.takeAppToken(call.data("token").asText(null), nick)) {
            throw new ApiException("FAIL", "app token invalid");
        }
        if (accounts.needsCheckCode(nick)
                && !accounts.takeCheckCode(call.data("checkCodeId").asText(null), call.data("checkCode").asText(null))) {
            throw accounts.checkCodeAnswer(call, "wrong check code");
        }
        String password = accounts.decrypt(call.data("password").asText(""));
        JsonNode user = Accounts.user(call, "nick", nick);
        if (user == null || password == null || !password.equals(user.path("password").asText())) {
            if (accounts.wrongPassword(nick)) {
                throw accounts.checkCodeAnswer(call, "wrong user name or password");
            }
            throw new ApiException("FAIL", "wrong user name or password");
        }
        accounts.passwordRight(nick);
        Map<String, Object> answer = accounts.open(user);
        answer.put("token", accounts.newAutoLoginToken(user.path("userId").asText()));
        return answer;
    }
}
