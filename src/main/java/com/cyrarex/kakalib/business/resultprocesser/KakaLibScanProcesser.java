/*
 * Result processor for logo scanning that counts consecutive decode failures and reports to a
 * LogoScanCallback. A success resets the count and forwards the LogoDecodeResult. Failures reach
 * the callback only when the limit is hit or the error is an MTop request exception. A callback
 * that returns true stops camera frames and clears the failure state.
 */
package com.cyrarex.kakalib.business.resultprocesser;

import android.support.v4.app.FragmentActivity;

import com.cyrarex.kaka.decode.LogoDecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.KakaLibMTopRequestException;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.decodeflow.KakaLibScanLogoFlow;
import com.cyrarex.kakalib.util.KakaLibLog;

public class KakaLibScanProcesser extends KakaLibAbsDecodeResultProcesser {
	
	private int mMaxFailTime = 15;
    private int failCount = 0;
    
    /**
     * Set when the latest counted failure hit the limit, and read by reachFailTime.
     */
    private boolean needCallback;
    
    LogoScanCallback mLogoDecodeCallback;
    
    public KakaLibScanProcesser(KakaLibScanController scanController,
            FragmentActivity fragmentActivity) {
        super(scanController, fragmentActivity);
    }
    
    
    /**
     * 设置最大识别失败次数.
     */
    public void setMaxFailTime(int failTime)
    {
    	if(failTime <= 0)
    		throw new RuntimeException("the max fail times must bigger than 0");
    	
    	mMaxFailTime = failTime;
    }
    
    /**
     * 重置连续失败次数.
     */
    public void resetFailTime()
    {
    	failCount = 0;
    }
    
    /**
     * 是否已达到最大连续失败次数.
     */
    public boolean reachFailTime()
    {
    	return needCallback;
    }
   
    public void setLogoScanCallback(LogoScanCallback callback)
    {
    	mLogoDecodeCallback = callback;
    }
    
	@Override
	public final boolean decodePrepare() {
		return true;
	}
	
	@Override
	public final boolean decodeFailed(Throwable t)
	{
		// Frames where the logo flow found no feature are not counted as failures and never reach
		// the callback.
		if(t instanceof KakaLibScanLogoFlow.LogoEngineResultNull)
			return false;
		
		KakaLibLog.Logi("TAG", "logoDecoeeFailed 第"+(failCount+1));

		// With the default limit of 15, failures 1 to 14 raise failCount to 14. The 15th sees
		// failCount equal to 14, resets it and sets needCallback.
		if(failCount == mMaxFailTime -1)
		{
			resetFailTime();
			needCallback = true;
		}
		else
		{
			++failCount;
			needCallback = false;
		}
		
		if(needCallback || t instanceof KakaLibMTopRequestException)
		{
			if(mLogoDecodeCallback != null)
			{
				boolean result = mLogoDecodeCallback.onDecodeFailed(t);
				
				if(result)
				{
					getScanController().stopCameraFrame();
					resetFailTime();
					
					needCallback = false;
				}
				
				return result;
			}
		}
		
		return false;
	}
	
	@Override
	public final <T> boolean handleDecodeResult(T result, KakaLibImageWrapper wrapper) {
		resetFailTime();
		
		// The result must be a LogoDecodeResult, as produced by KakaLibScanLogoFlow.decode, or
		// this cast throws.
		LogoDecodeResult r = (LogoDecodeResult)result;
		if(mLogoDecodeCallback != null)
			mLogoDecodeCallback.onDecodeSuccess(r);
		return true;
	}

	public static interface LogoScanCallback
	{
		public void onDecodeSuccess(LogoDecodeResult result);
		public boolean onDecodeFailed(Throwable t);
	}

}
