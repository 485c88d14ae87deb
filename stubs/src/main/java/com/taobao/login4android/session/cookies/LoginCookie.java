// Stand-in for the sign-in SDK's login cookie: one cookie a session carries (SecureSession holds and copies them).
package com.taobao.login4android.session.cookies;

public class LoginCookie {
}
