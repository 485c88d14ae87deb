/*
 * Decorates an item click listener: the original listener runs first, then the click is logged,
 * reported through JUT, and passed to TraceInfoUtil for its detail alert.
 */
package com.taobao.jusdk.usertrack.tracker.app;

import android.view.View;
import android.widget.AdapterView;

import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.tracker.util.LogUtil;
import com.taobao.jusdk.usertrack.tracker.util.TraceInfoUtil;

/**
 * Wraps the item click listener of an AdapterView so every item click is reported. Unlike the
 * click and touch wrappers it stays installed, since EasyTraceUtil wraps an AdapterView once.
 */
public class WrappedUTOnItemClickListener implements AdapterView.OnItemClickListener {
	// 原有的条目点击监听器
	public AdapterView.OnItemClickListener mDelegateOnItemClickListener = null;

	public WrappedUTOnItemClickListener(AdapterView.OnItemClickListener delegateOnItemClickListener){
		mDelegateOnItemClickListener = delegateOnItemClickListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(mDelegateOnItemClickListener != null){
			// The original listener runs before any tracking, so the app's own response comes
			// first; a wrapper built with null still tracks.
			mDelegateOnItemClickListener.onItemClick(parent, view, position, id);
		}
		LogUtil.d("onItemClick touchtracker", position);

		// The item's view is reported as the click source, with no extra parameters.
		JUT.click(view, null);
		TraceInfoUtil.showDetailAlert(view);
	}
}
