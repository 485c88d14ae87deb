/*
 * Finds logo features in camera preview frames and resolves them to content. decode maps the
 * on-screen scan area into preview-frame coordinates through getScanRect and extracts a feature
 * string from the YUV frame. It then hands that string to the API layer through onGetReqestApi. A
 * frame that yields no feature or no rect throws LogoEngineResultNull, which
 * KakaLibScanProcesser.decodeFailed ignores without counting it as a failure. The result processor
 * must be set before decode, because the API request reads its activity.
 */
package com.cyrarex.kakalib.business.decodeflow;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.cyrarex.kaka.decode.KakaScanEngine;
import com.cyrarex.kaka.decode.LogoDecodeResult;
import com.cyrarex.kaka.decode.ScanFeatureResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.KaKaLibApiProcesser;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.util.KakaLibLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaLibScanLogoFlow extends KakaLibAbsDecodeFlow {

	private Rect scanBox;

	private View logoScanView;

	public final static String LOGO_BG_NAME = "kakalib_logobg";

	/**
	 * Display size in the same coordinate space as scanBox, passed in from the builder.
	 */
	Point resolution;

	public KakaLibScanLogoFlow(Point resolution, View logoScanView, Rect scanBox, String flowName, KakaLibScanController scanController) {
		super(flowName,scanController);

		this.logoScanView = logoScanView;
		this.scanBox = scanBox;
		this.resolution = resolution;
	}

	//获取预览帧中的扫描框
	public Rect getScanRect() 
	{

		Rect scanRect = new Rect();

		// The preview size is treated as landscape, with x along the long side, which is why the
		// mapping below swaps axes.
		Point screenResolution = getScanController().getPreviewSize();
		Point AndroidResolution = resolution;

		// 左上右下
		if(logoScanView != null)
		{
			int[] location = new int[2];
			logoScanView.getLocationOnScreen(location);

			scanBox = new Rect(location[0], location[1], location[0] + logoScanView.getWidth(), location[1] + logoScanView.getHeight());
		}

		if (scanBox == null || screenResolution == null 
				|| AndroidResolution == null) { 

			// Fallback when no box or display size is known: a centred square with the preview's
			// short side, rounded down to a multiple of 8. For a 1920x1080 preview: side 1080,
			// left offset 420, rect (420,0,1500,1080).
			if(screenResolution!=null)
			{
				int realLenght = Math.min(screenResolution.x, screenResolution.y);
				int leftOffset = Math.abs((screenResolution.x - screenResolution.y)/2);
				int topOffset = 0;

				realLenght = (realLenght / 8) * 8;
				scanRect = new Rect(leftOffset,topOffset,(leftOffset+realLenght),(topOffset+realLenght));

			}else{ 
				return null;
			}
		} else { // android 显示的左上右下  转换为 扫描框
			// Rotates display coordinates into the preview frame: display y becomes preview x, and
			// display x mirrored against the display width becomes preview y. Example: display
			// 1080x1920, preview 1920x1080, box (100,400,900,1200) gives rw=rh=1 and rect left
			// 400, top 180, right 1200, bottom 980.
			float rw = (float)AndroidResolution.x / screenResolution.y;
			float rh = (float)AndroidResolution.y / screenResolution.x;

			scanRect.top = (int)((AndroidResolution.x - scanBox.right) / rw);
			scanRect.left = (int)(scanBox.top / rh);
			scanRect.right = (int)(scanBox.bottom / rh);
			scanRect.bottom = (int)((AndroidResolution.x - scanBox.left) / rw);

			// A mapped rect that falls outside the preview frame yields null, which makes decode
			// throw LogoEngineResultNull.
			if(scanRect.top<0
					|| scanRect.left<0
					|| scanRect.right > screenResolution.x
					|| scanRect.bottom>screenResolution.y)
			{
				scanRect = null;
			}
		} 
		return scanRect;
	}


	@Override
	public LogoDecodeResult decode(KakaLibImageWrapper wrapper)
	{
		YuvImage yuvImage = wrapper.getYuvImageFromByteDatas();
		Rect rect = getScanRect();

		// rect may already be null here; it is still passed to the engine and checked only
		// afterwards.
		String  result = decodeLogoYUVImage(yuvImage, rect);

		if(result == null || rect == null){
			throw new LogoEngineResultNull();
		}
		ScanFeatureResult fResult = new ScanFeatureResult();
		fResult.feature = result;
		fResult.imageWrapper = wrapper;
		fResult.rect = rect;

		LogoDecodeResult tResult = onGetReqestApi(fResult);

		return tResult;
	}

	/**
	 * Sends the feature string through KaKaLibApiProcesser.syncScanLogo and parses the reply as
	 * JSON. Only a reply with card.content produces a result. An empty reply, missing keys or a
	 * JSON parse error all return null.
	 */
	public <T> LogoDecodeResult onGetReqestApi(T result) {
		ScanFeatureResult fResult = (ScanFeatureResult)result;
		String feature = fResult.feature;
		String result2 = requestScanLogoResult(feature);

		LogoDecodeResult tResult = null;
		if(!TextUtils.isEmpty(result2))
		{
			tResult = new LogoDecodeResult();
			// The feature data, including the frame, is attached only when the wrapper still holds
			// YUV bytes.
			if (fResult.imageWrapper != null
					&& fResult.imageWrapper.getYuvImageData() != null) {
				tResult.setFeatureResult(fResult);
			}
			try {
				JSONObject rObj = new JSONObject(result2);
				if (rObj.has("card")) {
					JSONObject card = rObj.getJSONObject("card");

					if (card.has("content")) {
						String realResult = card.getString("content");
						tResult.setContent(realResult);
						return tResult;
					}
				}

			} catch (JSONException e) {
				KakaLibLog.Loge("KakaLibDecodeFlow", e.getLocalizedMessage());
			}
			
			// Reached when the reply lacked card.content or failed to parse, so a partly filled
			// result is discarded.
			tResult = null;
		}

		return tResult;
	}

	private String requestScanLogoResult(String result)
	{
		FragmentActivity activity = getDecodeResultProcesser().getFragmentActivity();
		result = KaKaLibApiProcesser.syncScanLogo(activity, result);
		return result;
	}

	public String decodeLogoYUVImage( YuvImage yuvImage, Rect scanBox) {
		String result = null;
		byte[] originalData = yuvImage.getYuvData();
		result = KakaScanEngine.getLogoFeature(originalData, yuvImage.getWidth(), yuvImage.getHeight(), scanBox);
		// An empty feature string is normalised to null so decode's single null check covers both
		// cases.
		if(TextUtils.isEmpty(result))
			result = null;
		return result;
	}

	/**
	 * Marks frames with no usable feature or scan rect. The scan processor treats it as a
	 * non-failure.
	 */
	public static class LogoEngineResultNull extends RuntimeException
	{
		private static final long serialVersionUID = 7216014337534842872L;
	}

}
