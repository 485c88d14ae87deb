/*
 * A plain mutable holder: both fields are public and can change after construction. extData may be
 * null, and SecretUtil and StaticDataStore each handle that case.
 */
package com.taobao.securityjni.tools;

/**
 * Says which of the app's key sets a security call uses, and carries the caller's extra data
 * (the app key).
 */
public class DataContext {

    /** 0 for the production keys, 1 for the daily (test) keys. */
    public int index;

    public byte[] extData;

    public DataContext(int index, byte[] extData) {
        this.index = index;
        this.extData = extData;
    }
}
