// Stand-in for the security guard SDK's SecurityGuardManager (closed native SDK): the components the app calls, in plain Java.
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.ju.android.common.util.DigestUtils;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityGuardManager {

    private static SecurityGuardManager instance;

    private final String packageName;

    private SecurityGuardManager(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The security body is a SHA-256 digest (hex) of this app's package name and the given data.
     */
    public ISecurityBodyComponent getSecurityBodyComp() {
        return new ISecurityBodyComponent() {
            @Override
            public String getSecurityBodyData(String data) {
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    return DigestUtils.bytesToHexString(md.digest((packageName + "&" + data).getBytes("UTF-8")));
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
