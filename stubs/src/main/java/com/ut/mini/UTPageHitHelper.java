// Stand-in for the UT SDK's automatic page tracking switch: the stand-in never tracks pages by itself.
package com.ut.mini;

public class UTPageHitHelper {

    private static final UTPageHitHelper sInstance = new UTPageHitHelper();

    public static UTPageHitHelper getInstance() {
        return sInstance;
    }

    /**
     * Pages are reported only through the tracker's pageAppear/pageDisAppear calls, so there is
     * nothing to turn off.
     */
    public void turnOffAutoPageTrack() {
    }
}
