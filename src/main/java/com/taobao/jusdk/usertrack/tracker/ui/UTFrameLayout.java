/*
 * A FrameLayout that logs every touch event it receives and every intercept check, then delegates
 * both to FrameLayout. Touch handling is therefore unchanged; wrapping content in it only adds the
 * log output.
 */
package com.taobao.jusdk.usertrack.tracker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taobao.jusdk.usertrack.tracker.util.LogUtil;

/**
 * 用于调试用，嵌套到FrameLayout内部，获取内部的事件信息
 * 
 */
@Deprecated
public class UTFrameLayout extends FrameLayout{

	public UTFrameLayout(Context context) {
		super(context);
	}

	public UTFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		LogUtil.d("dispatchTouchEvent====================", ev);
		// Returning super's result keeps dispatch behaviour identical to a plain FrameLayout.
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		LogUtil.d("onInterceptTouchEvent====================", ev);
		return super.onInterceptTouchEvent(ev);
	}
}
