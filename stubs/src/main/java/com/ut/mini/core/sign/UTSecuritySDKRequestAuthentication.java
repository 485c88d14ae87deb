// Stand-in for the UT SDK's security-SDK request signer: needs only the app key, the secret stays with the security SDK.
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication extends UTBaseRequestAuthentication {

    public UTSecuritySDKRequestAuthentication(String appKey) {
        super(appKey, null);
    }
}
