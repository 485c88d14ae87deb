// Stand-in for the UT SDK's hit builders: each builds the field map a UTTracker sends.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    /** Field names of a hit; the properties a caller sets sit beside them. */
    static final String FIELD_EVENT = "_event";
    static final String FIELD_PAGE = "_page";
    static final String FIELD_NAME = "_name";

    public static class UTHitBuilder {

        protected final Map<String, String> mHit = new HashMap<String, String>();

        /**
         * Adds the properties to the hit; null keys and values are left out.
         */
        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        mHit.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }

    /** A click on a control; a null page is filled in with the tracker's current page. */
    public static class UTControlHitBuilder extends UTHitBuilder {

        public UTControlHitBuilder(String page, String controlName) {
            mHit.put(FIELD_EVENT, "control");
            if (page != null) {
                mHit.put(FIELD_PAGE, page);
            }
            mHit.put(FIELD_NAME, controlName);
        }
    }

    /** An event the app names itself. */
    public static class UTCustomHitBuilder extends UTHitBuilder {

        public UTCustomHitBuilder(String eventLabel) {
            mHit.put(FIELD_EVENT, "custom");
            mHit.put(FIELD_NAME, eventLabel);
        }
    }
}
