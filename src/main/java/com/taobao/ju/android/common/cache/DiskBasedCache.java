/*
 * Stores HTTP-style cache entries on disk, one file per key, named by the hex MD5 of the key so
 * that any key string gives a valid file name. Each file holds the etag as a modified-UTF string
 * (empty for none), an int count of headers, that many name/value string pairs, and then the raw
 * data up to the end of the file. put writes this layout and get reads it back in the same order.
 * Every method locks the instance, so a get never overlaps a put.
 */
package com.taobao.ju.android.common.cache;

import com.taobao.ju.android.common.util.DigestUtils;
import com.taobao.ju.android.common.util.LogUtil;
import com.taobao.ju.android.common.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An ICache keeping each entry in one file of its folder, named by the MD5 of the key: the etag,
 * the response headers, then the data.
 */
public class DiskBasedCache implements ICache {

    private final File mRootDirectory;

    public DiskBasedCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
    }

    @Override
    public synchronized void init() {
        // Must run before put, or put cannot open its temporary file and only logs the error.
        if (!mRootDirectory.exists()) {
            mRootDirectory.mkdirs();
        }
    }

    @Override
    public synchronized boolean contain(String key) {
        return fileFor(key).isFile();
    }

    /**
     * The entry with its data also as inputStream, or null when there is none or it cannot be
     * read (an unreadable file is removed).
     */
    @Override
    public synchronized IEntry get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                CacheEntry entry = new CacheEntry();
                String etag = in.readUTF();
                // An empty string stands for a null etag, as put writes it, so a real empty etag
                // also reads back as null.
                entry.etag = etag.length() == 0 ? null : etag;
                entry.responseHeaders = new HashMap<String, String>();
                // The count comes first, then the pairs; a duplicate header name keeps the later
                // value.
                for (int i = in.readInt(); i > 0; i--) {
                    entry.responseHeaders.put(in.readUTF(), in.readUTF());
                }
                // Everything left after the headers is the data.
                entry.data = StreamUtil.streamToByteArray(in);
                entry.inputStream = new ByteArrayInputStream(entry.data);
                return entry;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtil.e("read cache error", e);
            // A truncated or corrupt file is deleted, so the next get returns null at once instead
            // of failing again.
            file.delete();
            return null;
        }
    }

    /**
     * Writes a temporary file first, so a reader never sees half an entry.
     */
    @Override
    public synchronized void put(String key, IEntry entry) {
        File file = fileFor(key);
        // Kept in the same folder as the target, so the rename stays within one folder.
        File tmp = new File(mRootDirectory, file.getName() + ".tmp");
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            try {
                out.writeUTF(entry.getEtag() == null ? "" : entry.getEtag());
                Map<String, String> headers = entry.getResponseHeaders();
                // A null header map is written as count 0 and reads back as an empty map.
                out.writeInt(headers == null ? 0 : headers.size());
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        out.writeUTF(header.getKey());
                        out.writeUTF(header.getValue());
                    }
                }
                // Null data writes nothing, and get then returns an empty array.
                if (entry.getData() != null) {
                    out.write(entry.getData());
                }
            } finally {
                out.close();
            }
            // When the rename fails the temporary file is removed, and any earlier file for the
            // key is left as it was.
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            // writeUTF throws for a string over 65535 encoded bytes; that case also ends here and
            // stores nothing.
            LogUtil.e("write cache error", e);
            tmp.delete();
        }
    }

    @Override
    public synchronized void delete(String key) {
        fileFor(key).delete();
    }

    @Override
    public synchronized void clear() {
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileFor(String key) {
        return new File(mRootDirectory, DigestUtils.md5ToHex(key));
    }

    public static class CacheEntry implements IEntry {

        public byte[] data;
        public Map<String, String> responseHeaders;
        public String etag;
        /** The data as a stream; set on the entries get returns. */
        public InputStream inputStream;

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public Map<String, String> getResponseHeaders() {
            return responseHeaders;
        }

        @Override
        public String getEtag() {
            return etag;
        }

        /**
         * The charset the Content-Type header names, else "utf-8".
         */
        public String getCharset() {
            if (responseHeaders != null) {
                for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
                    if ("Content-Type".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                        // Example: 'text/html; charset=gbk' splits into 'text/html' and '
                        // charset=gbk'; trimmed and split at the first '=', the second part gives
                        // 'gbk'.
                        for (String param : header.getValue().split(";")) {
                            String[] pair = param.trim().split("=", 2);
                            if (pair.length == 2 && "charset".equalsIgnoreCase(pair[0])) {
                                return pair[1];
                            }
                        }
                    }
                }
            }
            return "utf-8";
        }
    }
}
