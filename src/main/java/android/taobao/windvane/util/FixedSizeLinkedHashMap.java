/*
 * An insertion-ordered map capped at 100 entries. When a put brings it to 101, LinkedHashMap calls
 * removeEldestEntry and the first-inserted entry is dropped.
 */
package android.taobao.windvane.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap that drops its eldest entry once it holds more than 100.
 */
public class FixedSizeLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    private static final int MAX_SIZE = 100;

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > MAX_SIZE;
    }
}
