/*
 * Persists MiscData as JSON files inside a MISCDATA directory under the app's files directory, one
 * file per compound key. writeToFile serializes with JsonMapper and overwrites the named file.
 * readFromFile reads the whole file as UTF-8 and maps it back to MiscData. clear deletes the
 * directory tree and recreates it empty. There is no locking here; SimpleMiscDataCacheImp
 * synchronizes on the instance around its reads and writes.
 */
package com.taobao.jusdk.miscdata.cache;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.jusdk.base.uitl.JsonMapper;
import com.taobao.jusdk.model.MiscData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class FileCache {
    /**
     * Points to the MISCDATA directory, not a single file; each cached entry is a child file
     * inside it.
     */
    private File mMiscDataFile = null;

    private static final String MISCDATA_FILE_NAME = "MISCDATA";

    private Context mContext;

    public FileCache(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mMiscDataFile = new File(mContext.getFilesDir() + File.separator + MISCDATA_FILE_NAME);
        // The directory is created only when missing, so entries already on disk survive a new
        // FileCache instance.
        if (!mMiscDataFile.exists()) {
            mMiscDataFile.mkdir();
        }
    }

    public void writeToFile(MiscData miscData) {
        if (miscData != null) {
            // The compound key is the file name, so writing the same key again replaces the same
            // file.
            File file = new File(mMiscDataFile, miscData.compoundKey());
            String dataStr = "";
            try {
                dataStr = JsonMapper.pojo2json(miscData);
                // If serialization throws, dataStr stays empty. If createNewFile throws, the file
                // does not exist. Either way the private writeToFile skips the write.
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            writeToFile(file, dataStr);
        }
    }

    private void writeToFile(File file, String dataStr) {
        // Writes only when the file exists and there is content. FileOutputStream truncates first,
        // so the file holds only the latest JSON.
        if (file.exists() && !TextUtils.isEmpty(dataStr)) {
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(file);
                byte[] bytes = dataStr.getBytes();

                fout.write(bytes);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public MiscData readFromFile(String miscKey) {
        MiscData miscData = null;
        // A null or empty key returns null without touching disk. A missing file, a read error or
        // unparsable JSON also yield null.
        if (!TextUtils.isEmpty(miscKey)) {
            File file = new File(mMiscDataFile, miscKey);
            String dataStr = readFromFile(file);
            if (!TextUtils.isEmpty(dataStr)) {
                try {
                    miscData = JsonMapper.json2pojo(dataStr, MiscData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return miscData;
    }

    private String readFromFile(File file) {
        String res = null;
        if (file.exists()) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                res = EncodingUtils.getString(buffer, "UTF-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;
    }

    /**
     * Deletes the MISCDATA directory itself. It is then recreated empty by init, which also runs
     * in the constructor.
     */
    public void clear() {
        // Delete first, then init recreates the empty directory so later writes still have a
        // parent.
        if (mMiscDataFile.exists()) {
            deleteDir(mMiscDataFile);
        }
        init();
    }

    /**
     * Depth-first: children are deleted before their directory. The first failed delete stops the
     * walk and returns false, leaving the remaining entries in place.
     */
    private boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();

            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }
}
