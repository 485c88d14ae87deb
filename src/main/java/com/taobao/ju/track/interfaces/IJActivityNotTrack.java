package com.taobao.ju.track.interfaces;

/**
 * Marks an Activity whose page views are not tracked.
 */
public interface IJActivityNotTrack {
}
