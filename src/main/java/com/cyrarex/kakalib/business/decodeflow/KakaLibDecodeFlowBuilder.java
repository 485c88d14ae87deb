/*
 * Static factory methods that each create one concrete decode flow, name it with one of the
 * flow-name constants below, attach the given result processor and return it. The preview and
 * album builders take only the scan controller and processor. The logo builder also passes the
 * display resolution, an optional view and a scan box, which the logo flow uses to locate its scan
 * area in the preview frame.
 */
package com.cyrarex.kakalib.business.decodeflow;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;

public class KakaLibDecodeFlowBuilder {

    public final static String FLOW_NAME_PREVIEW_DECODE_BARCODE_ONLY = "FLOW_NAME_PREVIEW_DECODE_BARCODE_ONLY";

    public final static String FLOW_NAME_PREVIEW_DECODE_EXPRESS_ONLY = "FLOW_NAME_PREVIEW_DECODE_EXPRESS_ONLY";

    public final static String FLOW_NAME_PREVIEW_DECODE_QR_ONLY = "FLOW_NAME_PREVIEW_DECODE_QR_ONLY";

    public final static String FLOW_NAME_PREVIEW_DECODE_QR_AND_BARCODE = "FLOW_NAME_PREVIEW_DECODE_QR_AND_BARCODE";

    /**
     * The string value differs from the field name, so any code that compares flow names must use
     * this constant rather than its spelling.
     */
    public final static String FLOW_NAME_PREVIEW_DECODE_LOGO = "FLOW_NAME_ABOUT_PREVIEW_DECODE_LOGO";

    public final static String FLOW_NAME_QR_CODE_FROM_ALBUM = "FLOW_NAME_ABOUT_QR_CODE_FROM_ALBUM";
    
    public static KakaLibAbsDecodeFlow buildDecodeQRAndBarCodeFlow(
            KakaLibScanController manager,
            KakaLibAbsDecodeResultProcesser processer) {
        // The processor is set right after construction, so a flow returned by these builders
        // always has the caller's processor, including a null one if null was passed.
        KakaLibAbsDecodeFlow decodeFlow = new KakaLibQRAndBarCodeDecodeFlow(FLOW_NAME_PREVIEW_DECODE_QR_AND_BARCODE, manager);
        decodeFlow.setDecodeResultProcesser(processer);

        return decodeFlow;
    }

    public static KakaLibAbsDecodeFlow buildDecodeQROnlyFlow(
            KakaLibScanController manager,
            KakaLibAbsDecodeResultProcesser processer) {
        KakaLibAbsDecodeFlow decodeFlow = new KakaLibDecodeQROnlyFlow(FLOW_NAME_PREVIEW_DECODE_QR_ONLY, manager);
        decodeFlow.setDecodeResultProcesser(processer);

        return decodeFlow;
    }

    public static KakaLibAbsDecodeFlow buildDecodeExpressOnlyFlow(
            KakaLibScanController manager,
            KakaLibAbsDecodeResultProcesser processer) {
        KakaLibAbsDecodeFlow decodeFlow = new KakaLibDecodeExpressOnlyFlow(FLOW_NAME_PREVIEW_DECODE_EXPRESS_ONLY, manager);
        decodeFlow.setDecodeResultProcesser(processer);

        return decodeFlow;
    }

    public static KakaLibAbsDecodeFlow buildBarCodeDecodeFlow(
            KakaLibScanController manager,
            KakaLibAbsDecodeResultProcesser processer) {
        KakaLibAbsDecodeFlow decodeFlow = new KakaLibDecodeBarcodeOnlyFlow(FLOW_NAME_PREVIEW_DECODE_BARCODE_ONLY, manager);
        decodeFlow.setDecodeResultProcesser(processer);

        return decodeFlow;
    }

    /**
     * Returns the concrete album flow type instead of the abstract flow, so callers keep access to
     * members of that class without a cast.
     */
    public static KakaLibQRCodeFromAlbumDecodeFlow buildQRCodeFromAlbumDecodeFlow(
            KakaLibScanController manager,
            KakaLibAbsDecodeResultProcesser processer) {
        KakaLibQRCodeFromAlbumDecodeFlow decodeFlow = new KakaLibQRCodeFromAlbumDecodeFlow(FLOW_NAME_QR_CODE_FROM_ALBUM, manager);
        decodeFlow.setDecodeResultProcesser(processer);

        return decodeFlow;
    }

    /**
     * In the logo flow, a non-null logoScanView replaces scanBox with the view's on-screen bounds
     * every time getScanRect runs. scanBox therefore only matters when the view is null.
     */
    public static KakaLibScanLogoFlow buildScanLogoFlow(Point resolution, KakaLibScanController manager, View logoScanView, Rect scanBox, KakaLibAbsDecodeResultProcesser processer) {
    	KakaLibScanLogoFlow decodeFlow = new KakaLibScanLogoFlow(resolution, logoScanView, scanBox, FLOW_NAME_PREVIEW_DECODE_LOGO, manager);
        decodeFlow.setDecodeResultProcesser(processer);

        return decodeFlow;
	}
}
