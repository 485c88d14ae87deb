/*
 * Reports a patch application's result: success, or an error code with message.
 */
package com.taobao.updatecenter.hotpatch;

/**
 * Hears whether a patch was applied.
 */
public interface PatchStateListener {

    void onSuccess();

    void onError(int errCode, String msg);
}
