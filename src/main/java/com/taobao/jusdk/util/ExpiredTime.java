/*
 * Holds a duration with its TimeUnit and converts it to milliseconds on request.
 */
package com.taobao.jusdk.util;

import java.util.concurrent.TimeUnit;

public class ExpiredTime {

    private long time;

    private TimeUnit unit;

    public ExpiredTime(long time, TimeUnit unit) {
        this.time = time;
        this.unit = unit;
    }

    public long toMilli() {
        // With no unit, the raw time is taken as already being milliseconds.
        return unit == null?time:unit.toMillis(time);
    }

}
