/*
 * Holds one fetch result exactly as it was handed in; both fields are set once in the constructor
 * and are only read after that.
 */
package com.taobao.phenix.impl;

/**
 * What a loader got for an image url: the result code (an HTTP status, or a negative code when no
 * response came) and the bytes.
 */
public class ImageResponse {
    private int resultCode;
    private byte[] data;

    public ImageResponse(int resultCode, byte[] data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * A 2xx status.
     */
    public boolean isNetworkOk() {
        // For example, 200 and 204 pass, while 304 or a negative code fails.
        return resultCode >= 200 && resultCode < 300;
    }

    public int getResultCode() {
        return resultCode;
    }

    public byte[] getData() {
        return data;
    }
}
