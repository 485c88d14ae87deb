package com.taobao.jusdk.usertrack.tracker.app;

import android.view.MotionEvent;
import android.view.View;

import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.tracker.util.TraceInfoUtil;

public class WrappedUTOnTouchListener implements View.OnTouchListener {
	// 原有的触摸监听器
	public View.OnTouchListener mDelegateOnTouchListener = null;

	public WrappedUTOnTouchListener(View.OnTouchListener delegateOnTouchListener){
		mDelegateOnTouchListener = delegateOnTouchListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Unwraps itself on the first event it sees, like the click wrapper; only ACTION_DOWN is
		// recorded as a click.
		v.setOnTouchListener(mDelegateOnTouchListener);
		boolean handled = false;
		if(mDelegateOnTouchListener != null){
			handled = mDelegateOnTouchListener.onTouch(v, event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			JUT.click(v, null);
			TraceInfoUtil.showDetailAlert(v);
		}
		// Returns what the original listener returned, so the view's own touch handling
		// still runs unless that listener consumed the event.
		return handled;
	}
}
