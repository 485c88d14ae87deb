/*
 * Static factories that pair a scan controller and activity with one concrete result processor
 * each, returned as the abstract processor type except for the logo scan processor.
 */
package com.cyrarex.kakalib.business.resultprocesser;

import android.support.v4.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;

public class KakaLibDecodeResultProcesserBuilder {

    public static KakaLibAbsDecodeResultProcesser builderAccessMtopProcesser(KakaLibScanController manager, FragmentActivity activity) {
        return new KakaLibDecodeResultAccessMtopProcesser(manager, activity);
    }

    public static KakaLibAbsDecodeResultProcesser builderTaobaoProductProcesser(KakaLibScanController manager, FragmentActivity listener) {
        return new KakaLibDecodeResultOnlyTaobaoProductProcesser(manager, listener);
    }

    public static KakaLibAbsDecodeResultProcesser builderRawProcesser(KakaLibScanController manager, FragmentActivity listener) {
        return new KakaLibDecodeResultDefaultProcesser(manager, listener);
    }

    public static KakaLibAbsDecodeResultProcesser builderQrFromAlbumRawProcesser(KakaLibScanController manager, FragmentActivity listener) {
    	return new KakaLibDecodeResultQrFromAlbumRawProcesser(manager, listener);
    }

    public static KakaLibAbsDecodeResultProcesser builderQrFromAlbumAccessMtopProcesser(KakaLibScanController manager, FragmentActivity listener) {
    	return new KakaLibDecodeResultQrFromAlbumAccessMtopProcesser(manager, listener);
    }

    /**
     * The only builder that returns its concrete type, so callers can set the logo callback and
     * failure limit without casting.
     */
    public static KakaLibScanProcesser builderScanProcesser(KakaLibScanController manager, FragmentActivity listener) {
    	return new KakaLibScanProcesser(manager, listener);
    }

}
