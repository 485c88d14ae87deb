/*
 * Listener a caller registers to break one gateway answer into SplitedCacheItem parts for separate
 * caching.
 */
package mtopsdk.mtop.cache;

import java.util.List;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Splits an answer into parts that are cached separately.
 */
public interface CacheResponseSplitListener extends MtopListener {
    List<SplitedCacheItem> onSplit(MtopResponse response);
}
