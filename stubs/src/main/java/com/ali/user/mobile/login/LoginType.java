// Stand-in for the account SDK's login types.
package com.ali.user.mobile.login;

public enum LoginType {
    /** Taobao account name and password. */
    TAOBAO_ACCOUNT("taobao");

    private final String type;

    LoginType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
