/*
 * The caller sets the listener and then calls download. Progress, completion or an error come back
 * through the listener, and cancelDownload asks the transfer to stop.
 */
package com.taobao.update;

/**
 * Downloads one file into a folder and reports to its listener.
 */
public interface Downloader {

    /**
     * Downloads url into the folder filePath, under the url's file name; size is the file's
     * length in bytes.
     */
    void download(String url, String filePath, long size);

    void setListener(OnDownloaderListener listener);

    void cancelDownload();

    interface OnDownloaderListener {

        /** Percent done, 0 to 100. */
        void onDownloadProgress(int progress);

        /** The whole file stands at filePath. */
        void onDownloadFinsh(String filePath);

        void onDownloadError(int errorCode, String msg);
    }
}
