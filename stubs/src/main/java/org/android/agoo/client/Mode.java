// Stand-in for the push SDK's server mode: which push environment the device registers with.
package org.android.agoo.client;

public enum Mode {
    TEST, PREVIEW, TAOBAO
}
