// Stand-in gateway handler for mtop.ju.sys.autologin: login by an auto-login token.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Opens a new session for the user an earlier login or Alipay login gave the token to.
 */
class AutoLoginHandler implements Handler {
    private final Accounts accounts;

    AutoLoginHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public Object handle(Call call) throws Exception {
        JsonNode user = Accounts.user(call, "userId", accounts.autoLoginUser(call.data("token").asText(null)));
        if (user == null) {
            throw new ApiException("FAIL", "auto-login token invalid");
        }
        return accounts.open(user);
    }
}
