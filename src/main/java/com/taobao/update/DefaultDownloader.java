/*
 * Downloads one file over HTTP into a directory in the background, resuming from a partial temp
 * file and reporting progress, completion and errors to one listener. Each download call cancels
 * any running task and starts a new DownloadTask. Its onPreExecute checks connectivity and free
 * space on the calling thread. doInBackground then fetches into the file name plus TEMP_SUFFIX,
 * sending a Range header when part already exists, and copy appends the body through a
 * FileChannel. The temp file is renamed on success, and onPostExecute reports the final path or
 * maps the error code to a message. The listener field is read at each callback, so replacing it
 * mid-download redirects later events.
 */
package com.taobao.update;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DefaultDownloader implements Downloader {

    private final int BUFFER_SIZE = 8192;

    /**
     * Free space, 2 MiB, that must remain beyond the expected file size before a download may
     * start.
     */
    private final long FOR_ENOUGH_SAPCE = 2 * 1024 * 1024;

    /**
     * Internal result codes. DOWNLOAD_NOT_STARTED keeps onPostExecute silent because onPreExecute
     * has already reported why.
     */
    private final int DOWNLOAD_NOT_STARTED = 0;
    private final int DOWNLOAD_SUCCESS = 1;
    public static final int ERROR_NO_NETWORK = -3;
    public static final int ERROR_URL = -5;
    public static final int ERROR_IO = -6;
    public static final int ERROR_NETWORK = -7;
    public static final int ERROR_NO_SD_CARD = -4;
    private Context mContext;

    private DownloadTask mDownloadTask;

    private Downloader.OnDownloaderListener mListener;

    private static final String TEMP_SUFFIX = ".download";

    public DefaultDownloader(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by the
        // downloader.
        mContext = context.getApplicationContext();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void download(String url, String filePath, long size) {
        if (mDownloadTask != null) {
            // AsyncTask.cancel, unlike cancelDownload, leaves the old task's mInterrupt unset; a
            // cancelled task reports to onCancelled, not onPostExecute, so its result never
            // reaches the listener.
            mDownloadTask.cancel(true);
        }

        mDownloadTask = new DownloadTask(filePath, size);
        // On these versions the task runs on the shared thread pool instead of the default serial
        // executor, so it does not queue behind other AsyncTasks.
        if (Build.VERSION.SDK_INT > 11) {
            mDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }else{
            mDownloadTask.execute(url);
        }

    }

    @Override
    public void setListener(OnDownloaderListener listener) {
        this.mListener = listener;
    }

    @Override
    public void cancelDownload() {
        Log.d("DefaultDownloader", "cancel download");
        // Setting mInterrupt stops the copy loop after its current read, and the task is then
        // cancelled.
        if (mDownloadTask != null)
            mDownloadTask.cancelDownload(true);
    }

    /**
     * True if any network is connected or still connecting. A missing ConnectivityManager or
     * network array counts as offline.
     */
    private boolean isNetworkAvailable() {

        boolean isNetworkEnable = false;

        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if ((info[i].getState() == NetworkInfo.State.CONNECTED)
                            || (info[i].getState() == NetworkInfo.State.CONNECTING)) {
                        isNetworkEnable = true;
                        break;
                    }
                }
            }
        }


        return isNetworkEnable;
    }

    /**
     * Takes the URL as its parameter, publishes (bytes so far, expected total), and returns
     * DOWNLOAD_SUCCESS, DOWNLOAD_NOT_STARTED or a negative error code.
     */
    class DownloadTask extends AsyncTask<String, Long, Integer> {

        /**
         * Ends the copy loop; copy also sets it itself at end of stream.
         */
        private boolean mInterrupt = false;

        private String mFileStorePath;

        private long mFileSize;

        private String mFilePath;

        /**
         * Set only when onPreExecute's network and space checks pass; without it doInBackground
         * returns at once.
         */
        private boolean mPreCheck = false;

        private HttpGet mHttpGet;

        private AndroidHttpClient mClient;

        /**
         * Kept after the request so error messages in onPostExecute can describe the server reply.
         */
        private HttpResponse mResponse;

        public DownloadTask(String apkStorePath, long fileSize) {
            mFileStorePath = apkStorePath;
            mFileSize = fileSize;
        }

        public void cancelDownload(boolean interrupt) {
            mInterrupt = true;
            this.cancel(interrupt);
        }

        /**
         * Runs on the thread that called download, before doInBackground, and reports any failed
         * check straight to the listener.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (isNetworkAvailable()) {
                // network is enable
                File storePath = new File(mFileStorePath);

                if (!storePath.exists()) {
                    storePath.mkdirs();
                }

                StatFs statfs = null;
                try {
                    // If StatFs throws for the path, free space stays zero and the space check
                    // fails.
                    statfs = new StatFs(storePath.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long availableBlocks = 0;
                if (statfs != null) {
                    // The cast to long happens before the multiply, so large volumes do not
                    // overflow int.
                    availableBlocks = (long) statfs.getAvailableBlocks()
                            * statfs.getBlockSize();
                }

                // Example: a 10 MiB file needs at least 12 MiB available.
                if (availableBlocks >= (mFileSize + FOR_ENOUGH_SAPCE)) {
                    mPreCheck = true;
                } else {

                    if (mListener != null) {
                        // -2: not enough free space
                        mListener.onDownloadError(-2,
                                "系统空间不足");
                    }
                }
            } else {
                // no network

                if (mListener != null) {
                    mListener.onDownloadError(ERROR_NO_NETWORK, "网络异常，请稍后再试");
                }
            }
        }

        @Override
        protected Integer doInBackground(String... params) {

            if (!mPreCheck) {
                return DOWNLOAD_NOT_STARTED;
            }

            Log.d("DefaultDownloader", "start download");

            URL url;
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return ERROR_URL;
            }

            // The stored name is the last segment of the URL's path part, so /dl/app.apk becomes
            // app.apk.
            String fileName = new File(url.getFile()).getName();

            File apkfile = new File(mFileStorePath, fileName);
            File tempFile = new File(mFileStorePath, fileName + TEMP_SUFFIX);
            mFilePath = apkfile.getAbsolutePath();
            // A finished file of exactly the expected size counts as success without any request,
            // and progress jumps straight to 100.
            if (apkfile.exists() && mFileSize == apkfile.length()) {
                publishProgress(mFileSize, mFileSize);
                return DOWNLOAD_SUCCESS;
            }

            mClient = AndroidHttpClient.newInstance("DefaultDownloader");
            mHttpGet = new HttpGet(params[0]);

            long prviousFileSize = 0;
            if (tempFile.exists()) {
                prviousFileSize = tempFile.length();
                // A temp file longer than expected cannot be a prefix, so it is discarded and
                // fetched again from the start. A shorter one resumes from its own length: 4000 of
                // 10000 bytes sends bytes=4000-.
                if (prviousFileSize > mFileSize) {
                    tempFile.delete();
                    prviousFileSize = 0;
                } else if (prviousFileSize < mFileSize) {
                    mHttpGet.addHeader("Range", "bytes=" + prviousFileSize
                            + "-");

                }
            }

            publishProgress(prviousFileSize, mFileSize);

            int ret;
            // A temp file already at full size skips the request and is just renamed below.
            if (prviousFileSize != mFileSize) {

                InputStream input;
                try {
                    mResponse = mClient.execute(mHttpGet);
                    int statusCode = mResponse.getStatusLine().getStatusCode();
                    // A 200 means the whole body is coming despite Range, so the partial file is
                    // deleted before writing; a 206 is appended to it.
                    if (statusCode == 200 && prviousFileSize > 0) {
                        tempFile.delete();
                    } else if (statusCode != 200 && statusCode != 206) {
                        mClient.close();
                        mClient = null;
                        return ERROR_NETWORK;
                    }
                    input = mResponse.getEntity().getContent();
                } catch (Exception e) {
                    e.printStackTrace();
                    return ERROR_NETWORK;
                }

                RandomAccessFile outputStream;
                try {
                    outputStream = new RandomAccessFile(tempFile, "rw");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return ERROR_IO;
                }

                // copy closes the client and all streams whatever its result.
                ret = copy(input, outputStream);
            } else {
                ret = DOWNLOAD_SUCCESS;
            }

            if (ret == DOWNLOAD_SUCCESS) {
                // Renaming only after success leaves an incomplete download under the temp name
                // for the next resume.
                tempFile.renameTo(apkfile);
            }

            return ret;
        }

        /**
         * Appends the stream to the file and returns DOWNLOAD_SUCCESS only when the final length
         * equals mFileSize. Read failures become ERROR_NETWORK, and positioning or write failures
         * become ERROR_IO.
         */
        private int copy(InputStream input, RandomAccessFile out) {

            if (input == null || out == null) {
                return ERROR_IO;
            }

            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            BufferedInputStream in = new BufferedInputStream(
                    input, BUFFER_SIZE);
            FileChannel fc = null;

            try {
                try {
                    fc = out.getChannel();
                    // Starting at the current length puts new bytes after those kept from an
                    // earlier attempt.
                    fc.position(out.length());
                } catch(IOException e) {
                    e.printStackTrace();
                    return ERROR_IO;
                }

                while (!mInterrupt) {
                    try {
                        n = in.read(buffer, 0, BUFFER_SIZE);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return ERROR_NETWORK;
                    }

                    // EOF reached
                    if (n == -1) {
                        mInterrupt = true;
                        break;
                    }
                    try {
                        fc.write(ByteBuffer.wrap(buffer, 0, n));
                        // Progress uses the channel's total size, so resumed bytes count too.
                        publishProgress(fc.size(), mFileSize);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return ERROR_IO;
                    }
                }

                int ret = DOWNLOAD_SUCCESS;
                try {
                    // Any length mismatch, including a loop stopped by cancelDownload, is reported
                    // as a network error, and the temp file stays for a later resume.
                    if (mFileSize != out.length()) {
                        ret = ERROR_NETWORK;
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                    ret = ERROR_NETWORK;
                }

                return ret;
            } finally {
                mClient.close();
                mClient = null;

                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (fc != null) {
                    try {
                        fc.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {

            // Percent from bytes done and the total: 3 MiB of 12 MiB gives 25. The cap keeps it at
            // 100 if the file outgrows the expected size.
            int tmpProgress = (int) (values[0] * 100 / values[1]);

            if (tmpProgress > 100) {
                tmpProgress = 100;
            }

            if (mListener != null) {
                mListener.onDownloadProgress(tmpProgress);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Nothing more is reported; onPreExecute has already told the listener why, if there
            // is one.
            if (result == DOWNLOAD_NOT_STARTED) {
                return;
            }

            if (result == DOWNLOAD_SUCCESS) {
                if (mListener != null) {
                    mListener.onDownloadFinsh(mFilePath);
                }
            } else {
                if (mListener != null) {
                    switch (result) {
                    // ERROR_NO_SD_CARD and unlisted codes produce no listener call.
                    case DefaultDownloader.ERROR_NO_SD_CARD:

                        break;

                    case DefaultDownloader.ERROR_URL:
                        mListener.onDownloadError(result, "url错误 CDN HEAD INFO: "+getHeadInfoForCDN());
                        break;

                    case DefaultDownloader.ERROR_IO:
                        mListener.onDownloadError(result, "文件读写错误 CDN HEAD INFO: "+getHeadInfoForCDN());
                        break;

                    case DefaultDownloader.ERROR_NETWORK:
                        mListener.onDownloadError(result, "网络错误 CDN HEAD INFO: "+getHeadInfoForCDN());
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        /**
         * Builds a diagnostic string from the last response: its status code plus every Via header
         * value followed by ||. With no response, as after a URL error, it returns a fixed note
         * instead.
         */
        private String getHeadInfoForCDN(){
            String ret ; 
            if(mResponse == null){
                ret ="HttpResponse is empty!";
            }else{
               StringBuilder builder = new StringBuilder();
               builder.append(" statusCode-->"+mResponse.getStatusLine().getStatusCode());
               builder.append(" Via-->");
               StringBuilder viaBuilder = new StringBuilder();
               boolean isVia = mResponse.containsHeader("Via");
               if(isVia){
               Header[] headers = mResponse.getHeaders("Via");
               for (Header header : headers) {
                   viaBuilder.append(header.getValue());
                   viaBuilder.append("||");
                 }
               builder.append(viaBuilder.toString());
               }else{
               builder.append("is empty!");
               }
               Log.d("DefaultDownloader", builder.toString());
               ret =builder.toString();
            }

            return ret ;
 
        }
    }

}
