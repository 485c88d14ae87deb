/*
 * Records a view's click after running the view's original click listener, then removes itself
 * from the view; TouchTracker wraps the listener again on the next touch-down.
 */
package com.taobao.jusdk.usertrack.tracker.app;

import android.view.View;

import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.tracker.util.LogUtil;
import com.taobao.jusdk.usertrack.tracker.util.TraceInfoUtil;

public class WrappedUTOnClickListener implements View.OnClickListener {
	// 原有的点击监听器
	public View.OnClickListener mDelegateOnClickListener = null;

	public WrappedUTOnClickListener(View.OnClickListener delegateOnClickListener){
		mDelegateOnClickListener = delegateOnClickListener;
	}

	@Override
	public void onClick(View v) {
		// Restored first, so later clicks reach the original listener directly until rewrapped.
		v.setOnClickListener(mDelegateOnClickListener);
		if(mDelegateOnClickListener != null){
			mDelegateOnClickListener.onClick(v);
		}
		LogUtil.d("onClick touchtracker");

		JUT.click(v, null);
		TraceInfoUtil.showDetailAlert(v);
	}
}
