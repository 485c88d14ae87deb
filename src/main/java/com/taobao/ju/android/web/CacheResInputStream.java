/*
 * Lets a reader start on a resource whose body is not there yet. Every read blocks on a one-shot
 * latch that setInputStream opens, then passes through to the stream handed over.
 */
package com.taobao.ju.android.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.CountDownLatch;

/**
 * The body of a web resource that is still downloading: reads wait until the downloader hands
 * over the stream with setInputStream. A null stream reads as empty.
 */
public class CacheResInputStream extends InputStream {

    private final String mUrl;
    private final CountDownLatch mReady = new CountDownLatch(1);
    private InputStream mInputStream;

    public CacheResInputStream(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setInputStream(InputStream inputStream) {
        // The field is set before countDown, so readers released by the latch see it.
        mInputStream = inputStream;
        mReady.countDown();
    }

    private InputStream await() throws IOException {
        try {
            mReady.await();
        } catch (InterruptedException e) {
            // An interrupt while waiting surfaces as an I/O error.
            throw new InterruptedIOException();
        }
        return mInputStream;
    }

    @Override
    public int read() throws IOException {
        InputStream in = await();
        return in == null ? -1 : in.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        InputStream in = await();
        return in == null ? -1 : in.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        // Before the hand-over there is nothing to close, and a stream set later stays open.
        if (mReady.getCount() == 0 && mInputStream != null) {
            mInputStream.close();
        }
    }
}
