// Stand-in for the sign-in SDK's login environments (daily, pre-release, online).
package com.taobao.login4android.constants;

public enum LoginEnvType {
    DEV,
    PRE,
    ONLINE
}
