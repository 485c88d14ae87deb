/*
 * Stores byte entries in one folder under a byte limit, each in a file named key.category that
 * holds an int read count, an int description length (-1 for none), the description and the data.
 * A map from file name to length picks what write drops first. The map is kept in access order, or
 * in insertion order after set2FIFO(true). The constructor rebuilds it from the files sorted by
 * modification time, and read updates that time so the order survives reopening. write goes
 * through a '~' temporary file that is renamed into place, and every public method locks the
 * instance.
 */
package com.taobao.cache;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One cache kept as files in the folder at its path: a file "key.category" per entry holding the
 * read count, the description and the data. The files together stay within the size given to
 * open; a write past it drops the least recently used entries, or the oldest written ones after
 * set2FIFO(true). The file times keep that order across opens.
 */
public class ChocolateCache {
    private static final String TMP_PREFIX = "~";
    /**
     * The read count and the description length, the two ints that come before the description.
     */
    private static final int HEADER_SIZE = 8;

    private final File mDir;
    private final long mMaxBytes;
    /**
     * Always the sum of the lengths in mEntries, so it is 0 exactly when the map is empty.
     */
    private long mSize;
    /** file name to file length, the next to drop first */
    private LinkedHashMap<String, Long> mEntries = new LinkedHashMap<String, Long>(16, 0.75f, true);
    private boolean mFifo;
    private boolean mClosed;
    private CacheStatistics mStatistics;
    private IFileCreateFailed mFileDeleteListener;

    /**
     * Opens the cache in the folder at path, creating it; null when it cannot be created.
     */
    public static ChocolateCache open(String path, int maxBytes) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new ChocolateCache(dir, maxBytes);
    }

    /**
     * If the files found already pass maxBytes they are all kept; the first write then drops
     * entries until its own length fits.
     */
    private ChocolateCache(File dir, long maxBytes) {
        mDir = dir;
        mMaxBytes = maxBytes;
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        final Map<File, Long> times = new HashMap<File, Long>();
        for (File file : files) {
            times.put(file, file.lastModified());
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return times.get(a).compareTo(times.get(b));
            }
        });
        // Putting the oldest first places the next file to drop at the map's head.
        for (File file : files) {
            if (file.getName().startsWith(TMP_PREFIX)) {
                // left by a write that did not finish
                file.delete();
            } else {
                mEntries.put(file.getName(), file.length());
                mSize += file.length();
            }
        }
    }

    /**
     * With true a write past the size drops the oldest written entries; reads no longer count.
     */
    public synchronized void set2FIFO(boolean fifo) {
        mFifo = fifo;
        // The new map starts in the current iteration order; only how later reads move entries
        // changes.
        LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(16, 0.75f, !fifo);
        entries.putAll(mEntries);
        mEntries = entries;
    }

    public synchronized void setStatistics(CacheStatistics statistics) {
        mStatistics = statistics;
    }

    /**
     * Told when a write cannot create its file.
     */
    public synchronized void setFileDeleteListener(IFileCreateFailed listener) {
        mFileDeleteListener = listener;
    }

    /**
     * The entry with its read count including this read, or null.
     */
    public synchronized CacheObject read(String key, int category) {
        String name = name(key, category);
        // get, not containsKey: in access order it moves the entry to the tail as the most
        // recently used.
        if (mEntries.get(name) == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        File file = new File(mDir, name);
        CacheObject co = new CacheObject();
        try {
            // Taken before the count is written back, because that write changes the modification
            // time.
            long modified = file.lastModified();
            RandomAccessFile in = new RandomAccessFile(file, "rw");
            try {
                co.mHeated = in.readInt() + 1;
                int descriptionLength = in.readInt();
                // -1 means write had a null description, so mDescription stays null; a length of 0
                // gives an empty array.
                if (descriptionLength >= 0) {
                    co.mDescription = new byte[descriptionLength];
                    in.readFully(co.mDescription);
                }
                // The rest is data: a 128-byte file with a 20-byte description holds 128 - 8 - 20
                // = 100 bytes.
                co.mData = new byte[(int) (in.length() - HEADER_SIZE - Math.max(descriptionLength, 0))];
                in.readFully(co.mData);
                in.seek(0);
                in.writeInt(co.mHeated);
            } finally {
                in.close();
            }
            // The constructor sorts by this time: LRU moves it to now, while FIFO restores the
            // write time that writeInt just overwrote.
            file.setLastModified(mFifo ? modified : System.currentTimeMillis());
        } catch (IOException e) {
            // An unreadable entry is forgotten and its file deleted, so later reads of it return
            // null at once.
            drop(name);
            return null;
        }
        if (mStatistics != null) {
            mStatistics.readPerformace(System.currentTimeMillis() - start);
        }
        return co;
    }

    /**
     * Stores data under key and category, replacing what was there; false when it is larger than
     * the whole cache, the cache is closed or the file cannot be written.
     */
    public synchronized boolean write(String key, int category, byte[] data, byte[] description) {
        // For example 8 + 100 data + 20 description = 128 bytes, the figure that mSize and the
        // limit count.
        long length = HEADER_SIZE + data.length + (description == null ? 0 : description.length);
        if (mClosed || length > mMaxBytes) {
            return false;
        }
        long start = System.currentTimeMillis();
        String name = name(key, category);
        // The old copy goes first so that its bytes make room before the loop below.
        remove(key, category);
        // Drops from the head; length ≤ mMaxBytes was checked above, so at worst the map empties
        // and mSize reaches 0.
        while (mSize + length > mMaxBytes) {
            drop(mEntries.keySet().iterator().next());
        }
        File tmp = new File(mDir, TMP_PREFIX + name);
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            try {
                out.writeInt(0);
                // -1 lets read tell a null description from an empty one.
                out.writeInt(description == null ? -1 : description.length);
                if (description != null) {
                    out.write(description);
                }
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The old entry was already removed, so after a failure the key is not cached at all.
            tmp.delete();
            if (mFileDeleteListener != null) {
                mFileDeleteListener.onDeal();
            }
            return false;
        }
        // Only a complete file gets the real name; a crash before this leaves a '~' file that the
        // next open deletes.
        if (!tmp.renameTo(new File(mDir, name))) {
            tmp.delete();
            return false;
        }
        // Placed at the tail, the last entry to be dropped.
        mEntries.put(name, length);
        mSize += length;
        if (mStatistics != null) {
            mStatistics.writePerformace(System.currentTimeMillis() - start, length);
        }
        return true;
    }

    public synchronized boolean remove(String key, int category) {
        String name = name(key, category);
        if (!mEntries.containsKey(name)) {
            return false;
        }
        drop(name);
        return true;
    }

    /**
     * The categories cached for key in ascending order, or null when there are none.
     */
    public synchronized int[] hasCategorys(String key) {
        String prefix = key + ".";
        ArrayList<Integer> categories = new ArrayList<Integer>();
        for (String name : mEntries.keySet()) {
            // The second test rejects any further dot after the prefix: key 'a' gets 3 from 'a.3'
            // but nothing from 'a.b.3', which is an entry of key 'a.b'.
            if (name.startsWith(prefix) && name.indexOf('.', prefix.length()) < 0) {
                categories.add(Integer.parseInt(name.substring(prefix.length())));
            }
        }
        if (categories.isEmpty()) {
            return null;
        }
        Collections.sort(categories);
        int[] result = new int[categories.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = categories.get(i);
        }
        return result;
    }

    public synchronized boolean hasCache(String key, int category) {
        return mEntries.containsKey(name(key, category));
    }

    /**
     * Deletes every entry; false when a file could not be deleted.
     */
    public synchronized boolean clear() {
        boolean ret = true;
        for (String name : mEntries.keySet()) {
            File file = new File(mDir, name);
            // A file that is already gone counts as deleted.
            if (!file.delete() && file.exists()) {
                ret = false;
            }
        }
        mEntries.clear();
        mSize = 0;
        return ret;
    }

    /**
     * Bytes the entries' files take.
     */
    public synchronized long getCacheSize() {
        return mSize;
    }

    /**
     * Forgets the entries, keeping their files for the next open; writes fail from here on.
     */
    public synchronized void close() {
        mClosed = true;
        // With the map empty, read, hasCache and hasCategorys find nothing.
        mEntries.clear();
        mSize = 0;
    }

    /**
     * A name not in the map only has its file deleted; mSize changes only for names the map
     * tracks.
     */
    private void drop(String name) {
        Long length = mEntries.remove(name);
        if (length != null) {
            mSize -= length;
        }
        new File(mDir, name).delete();
    }

    private static String name(String key, int category) {
        return key + "." + category;
    }

    /**
     * A cached entry: its data, its description and how often it has been read.
     */
    public static class CacheObject implements Parcelable {
        public byte[] mData;
        public byte[] mDescription;
        /**
         * The read count from offset 0 of the file, including the read that returned this object.
         */
        public int mHeated;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // createFromParcel reads these in the same order, so the two must change together.
            dest.writeByteArray(mData);
            dest.writeByteArray(mDescription);
            dest.writeInt(mHeated);
        }

        public static final Creator<CacheObject> CREATOR = new Creator<CacheObject>() {
            @Override
            public CacheObject createFromParcel(Parcel source) {
                CacheObject co = new CacheObject();
                co.mData = source.createByteArray();
                co.mDescription = source.createByteArray();
                co.mHeated = source.readInt();
                return co;
            }

            @Override
            public CacheObject[] newArray(int size) {
                return new CacheObject[size];
            }
        };
    }
}
