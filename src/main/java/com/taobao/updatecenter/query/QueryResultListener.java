package com.taobao.updatecenter.query;

/**
 * Hears the outcome of a hot patch query.
 */
public interface QueryResultListener {

    /**
     * hasUpdate false: the server does not support patching (item null); true: item is a
     * complete patch to download.
     */
    void notifyToDownload(boolean hasUpdate, HotPatchListItem item);
}
