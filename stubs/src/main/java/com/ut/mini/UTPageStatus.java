// Stand-in for the UT SDK's page status flags.
package com.ut.mini;

public enum UTPageStatus {
    /** The page shows H5 content that reports its own page views. */
    UT_H5_IN_WebView
}
