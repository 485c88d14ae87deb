/*
 * State lives in one preferences file named "hotpatch": the app version, the kept patch's name,
 * version and file, and the last applied file. appendInit must run before any other method,
 * because prefs() and the download folder depend on it. A query answer arrives in notifyToDownload
 * and moves to the main thread. Its download ends in onDownloadFinsh, which records the patch and
 * then applies it. Only one download is tracked at a time, through mDownloading.
 */
package com.taobao.updatecenter.hotpatch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.taobao.update.DefaultDownloader;
import com.taobao.update.Downloader;
import com.taobao.updatecenter.query.HotPatchBusiness;
import com.taobao.updatecenter.query.HotPatchListItem;
import com.taobao.updatecenter.query.QueryResultListener;

import java.io.File;

/**
 * Keeps at most one patch, for the app version it was made for, in the folder
 * &lt;store&gt;/&lt;app version&gt;. queryNewHotPatch asks HotPatchBusiness for a group's patch
 * newer than the one kept; a patch on offer is downloaded with DefaultDownloader, kept and
 * applied. startHotPatch applies the kept patch. Loading a patch's code is the host's work:
 * applying records the patch as applied. The listener hears of each patch applied
 * (onSuccess) and of each failed download (onError), on the main thread.
 */
public class HotPatchManager implements QueryResultListener, Downloader.OnDownloaderListener {

    private static final String PREFS_NAME = "hotpatch";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_NAME = "name";
    private static final String KEY_PATCH_VERSION = "patch_version";
    private static final String KEY_FILE = "file";
    private static final String KEY_APPLIED = "applied";

    /**
     * Created on the first getInstance call under the class lock, and kept for the life of the
     * process.
     */
    private static HotPatchManager instance;

    /**
     * Bound to the main looper, so downloads start on the main thread whatever thread the query
     * answer arrived on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Application mApplication;

    private String mVersionName;

    private File mPatchDir;

    private PatchStateListener mListener;

    private Downloader mDownloader;

    /**
     * onDownloadFinsh reads this item's name and version, so it must be set before a download can
     * finish.
     */
    private HotPatchListItem mDownloading;

    public static synchronized HotPatchManager getInstance() {
        if (instance == null) {
            instance = new HotPatchManager();
        }
        return instance;
    }

    /**
     * Takes the app and its version; storePath is the patches' folder, null for the app's
     * files/hotpatch. A patch kept for another app version is deleted.
     */
    public synchronized void appendInit(Application application, String versionName, String storePath) {
        // A new downloader is made only when the Application changes, so repeated init keeps the
        // same downloader and its listener.
        if (mApplication != application) {
            mDownloader = new DefaultDownloader(application);
            mDownloader.setListener(this);
        }
        mApplication = application;
        mVersionName = versionName;
        File store = storePath != null ? new File(storePath) : new File(application.getFilesDir(), PREFS_NAME);
        // For example, a null storePath and version "2.1.0" give <filesDir>/hotpatch/2.1.0.
        mPatchDir = new File(store, versionName);
        SharedPreferences prefs = prefs();
        // This is also true on first run, when no version is stored yet, and then the whole store
        // is emptied.
        if (!versionName.equals(prefs.getString(KEY_APP_VERSION, null))) {
            File[] folders = store.listFiles();
            for (int i = 0; folders != null && i < folders.length; i++) {
                // Every entry in the store is removed, including any folder of the current
                // version.
                delete(folders[i]);
            }
            // clear() drops the kept patch and the applied record, and the new version is written
            // in the same edit.
            prefs.edit().clear().putString(KEY_APP_VERSION, versionName).apply();
        }
    }

    public void setPatchStateListener(PatchStateListener listener) {
        // Not synchronized. Callbacks read mListener when they fire, so a listener set later hears
        // only later events.
        mListener = listener;
    }

    /**
     * Applies the patch kept for this app version, if there is one.
     */
    public void startHotPatch() {
        String file = prefs().getString(KEY_FILE, null);
        // The stored path is checked on disk, so a deleted file means nothing is applied.
        if (file != null && new File(file).isFile()) {
            apply(file);
        }
    }

    /**
     * Asks the gateway, on the calling thread, for the group's patch newer than the one kept.
     */
    public void queryNewHotPatch(String group) {
        SharedPreferences prefs = prefs();
        // Both fields are null when nothing is kept, as after an app version change.
        HotPatchListItem local = new HotPatchListItem();
        local.setName(prefs.getString(KEY_NAME, null));
        local.setLocVersion(prefs.getString(KEY_PATCH_VERSION, null));
        HotPatchBusiness business = HotPatchBusiness.getInstance(mApplication);
        // This manager is registered as the answer's receiver before the query, so
        // notifyToDownload gets the result.
        business.setQueryResult(this);
        business.queryHotPatchUpdateInfo(mVersionName, local, group);
    }

    @Override
    public void notifyToDownload(boolean hasUpdate, final HotPatchListItem item) {
        // No update means no download and no listener callback.
        if (!hasUpdate) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set on the main thread right before the download starts, so onDownloadFinsh
                // finds the item the file belongs to.
                mDownloading = item;
                // item.getSize() must be a decimal byte count, or Long.parseLong throws. The file
                // goes into the version folder, for example <store>/2.1.0.
                mDownloader.download(item.getPackageUrl(), mPatchDir.getPath(), Long.parseLong(item.getSize()));
            }
        });
    }

    @Override
    public void onDownloadProgress(int progress) {
    }

    @Override
    public void onDownloadFinsh(String filePath) {
        SharedPreferences prefs = prefs();
        String kept = prefs.getString(KEY_FILE, null);
        // The previous patch file is deleted unless the new one has the same path, so only one
        // patch file stays on record.
        if (kept != null && !kept.equals(filePath)) {
            new File(kept).delete();
        }
        // Name and version are recorded before applying, so the next query sends the new patch
        // version.
        prefs.edit().putString(KEY_NAME, mDownloading.getName())
                .putString(KEY_PATCH_VERSION, mDownloading.getVersion())
                .putString(KEY_FILE, filePath).apply();
        apply(filePath);
    }

    @Override
    public void onDownloadError(int errorCode, String msg) {
        if (mListener != null) {
            mListener.onError(errorCode, msg);
        }
    }

    private void apply(String file) {
        // The applied path is written before onSuccess, so a listener reading the preferences sees
        // the new path.
        prefs().edit().putString(KEY_APPLIED, file).apply();
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    private SharedPreferences prefs() {
        // Needs mApplication, so calling this before appendInit throws NullPointerException.
        return mApplication.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void delete(File file) {
        // Deletion goes depth first, children before their folder, because a non-empty folder
        // cannot be deleted. For a plain file, listFiles returns null and the file is deleted
        // directly.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
