/*
 * Groups four listener kinds, one per call stage: headers, body progress, finish and cache hit.
 * Each extends MtopListener, so any of them can be passed where a MtopListener is taken, and each
 * receives its event plus an untyped context object.
 */
package mtopsdk.mtop.common;

/**
 * The listener kinds for the stages of a gateway call.
 */
public interface MtopCallback {

    interface MtopHeaderListener extends MtopListener {
        void onHeader(MtopHeaderEvent event, Object context);
    }

    interface MtopProgressListener extends MtopListener {
        void onDataReceived(MtopProgressEvent event, Object context);
    }

    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }

    interface MtopCacheListener extends MtopListener {
        void onCached(MtopCacheEvent event, Object context);
    }
}
