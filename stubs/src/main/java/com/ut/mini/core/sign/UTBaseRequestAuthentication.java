// Stand-in for the UT SDK's app key and secret request signer: the stand-in uploads nothing, so it signs nothing and keeps only the app key for the hits.
package com.ut.mini.core.sign;

public class UTBaseRequestAuthentication {

    private final String mAppKey;

    public UTBaseRequestAuthentication(String appKey, String appSecret) {
        mAppKey = appKey;
    }

    public String getAppkey() {
        return mAppKey;
    }
}
