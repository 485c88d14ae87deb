package mtopsdk.mtop.cache;

/**
 * One part of an answer that a CacheResponseSplitListener splits off for caching.
 */
public class SplitedCacheItem {
}
