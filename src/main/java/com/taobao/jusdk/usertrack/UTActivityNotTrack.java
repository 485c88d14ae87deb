package com.taobao.jusdk.usertrack;

import com.taobao.ju.track.interfaces.IJActivityNotTrack;

/**
 * Marks an activity whose page views are not tracked: JUT skips its enter and leave, and the
 * activity callbacks skip its page disappear.
 */
public interface UTActivityNotTrack extends IJActivityNotTrack {
}
