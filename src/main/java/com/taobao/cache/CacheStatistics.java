package com.taobao.cache;

/**
 * Receives the cache's timings and hit counts.
 */
public interface CacheStatistics {
    /**
     * A write of size bytes took writeCost milliseconds.
     */
    void writePerformace(long writeCost, long size);

    /**
     * A read took readCost milliseconds.
     */
    void readPerformace(long readCost);

    /**
     * A lookup hit or missed.
     */
    void hitProportion(boolean hited);
}
