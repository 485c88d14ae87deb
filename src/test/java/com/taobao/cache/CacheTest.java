/*
 * Exercises the Cache facade over CacheDispatch and the ChocolateCache stores beneath it: one key
 * is written under two categories, read back with its read count, removed from one category,
 * reopened after closeAll and cleared. A second test fills two 54-byte stores past their size to
 * see which entry each one drops, least recently used by default and first written after set2FIFO.
 */
package com.taobao.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void writesReadsRemovesAndClearsThroughTheFacade() {
        // Closes any stores left open earlier so this test starts from the directory it sets next.
        CacheDispatch.closeAll();
        Cache.setCacheDir("test-cache");
        Cache.init(RuntimeEnvironment.getApplication());
        byte[] one = "one".getBytes();
        assertTrue(Cache.write("k", 1, one, "d".getBytes(), CacheDispatch.INHABITANTS_CACHE));
        assertTrue(Cache.write("k", 2, "two".getBytes(), null, CacheDispatch.TRAVELERS_CACHE));
        ChocolateCache.CacheObject co = Cache.read("k", 1);
        assertArrayEquals(one, co.mData);
        assertArrayEquals("d".getBytes(), co.mDescription);
        // mHeated counts reads, and this is the key's first read in category 1.
        assertEquals(1, co.mHeated);
        assertArrayEquals(new int[] {2, 1}, Cache.hasCategorys("k"));

        assertTrue(CacheDispatch.remove(null, "k", 2, CacheDispatch.TRAVELERS_CACHE));
        assertArrayEquals(new int[] {1}, Cache.hasCategorys("k"));

        // closing keeps the files: a new store reads them back with their read count
        CacheDispatch.closeAll();
        // closeAll dropped the open stores, so this read reopens one from the files, and the read
        // count kept there goes from 1 to 2.
        assertEquals(2, Cache.read("k", 1).mHeated);

        assertTrue(Cache.clear());
        assertNull(Cache.read("k", 1));
        assertNull(Cache.hasCategorys("k"));
        // After clear no category of the key remains and the reported size is 0.
        assertEquals(0, CacheDispatch.getCacheSize(null));
    }

    @Test
    public void dropsTheLeastRecentlyUsedOrTheOldestPastTheSize() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // each entry takes 18 bytes: 8 of header and 10 of data
        ChocolateCache lru = ChocolateCache.open(new File(dir, "lru").getPath(), 54);
        ChocolateCache fifo = ChocolateCache.open(new File(dir, "fifo").getPath(), 54);
        fifo.set2FIFO(true);
        for (ChocolateCache cache : new ChocolateCache[] {lru, fifo}) {
            for (String key : new String[] {"a", "b", "c"}) {
                cache.write(key, 0, new byte[10], null);
            }
            // Reading "a" makes it the most recently used entry, which the LRU store takes into
            // account and the FIFO store ignores.
            cache.read("a", 0);
            // Three 18-byte entries fill the 54 bytes, so writing "d" drops one and the size stays
            // at 54: LRU drops "b", the least recently used once "a" was read, while FIFO drops
            // "a", the first written.
            assertTrue(cache.write("d", 0, new byte[10], null));
            assertEquals(54, cache.getCacheSize());
        }
        assertTrue(lru.hasCache("a", 0));
        assertFalse(lru.hasCache("b", 0));
        assertFalse(fifo.hasCache("a", 0));
        assertTrue(fifo.hasCache("b", 0));
        // 47 data bytes plus the 8-byte header make 55, more than the whole 54-byte store, so the
        // write fails instead of evicting.
        assertFalse(lru.write("e", 0, new byte[47], null));
    }
}
