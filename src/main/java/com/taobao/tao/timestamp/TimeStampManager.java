/*
 * Lazily created holder-based singleton whose getCurrentTimeStamp returns milliseconds since boot,
 * not wall-clock time.
 */
package com.taobao.tao.timestamp;

import android.os.SystemClock;

@Deprecated
public class TimeStampManager {

    private static class SingletonHolder {
        private static TimeStampManager instance = new TimeStampManager();
    }

    public static TimeStampManager instance() {
        return SingletonHolder.instance;
    }
    
    public long getCurrentTimeStamp() {
        return SystemClock.elapsedRealtime();
    }

}
