package mtopsdk.mtop.common;

/**
 * Event telling a listener that an answer was served from the cache.
 */
public class MtopCacheEvent {
}
