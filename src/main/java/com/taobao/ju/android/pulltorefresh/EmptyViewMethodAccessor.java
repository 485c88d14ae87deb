package com.taobao.ju.android.pulltorefresh;

import android.view.View;

/**
 * 
 * It holds two methods, setEmptyView and setEmptyViewInternal. This is
 * necessary because the PullToRefresh library injects views into the Wrapped
 * AdapterView to make things work. Without those special methods, it would
 * not be possible to set Empty View correctly. Your AdapterView should set
 * a flag in the setEmptyView method, so that when the PullToRefresh library
 * calls setEmptyViewInternal, your AdapterView knows whether the empty view
 * was set by the developer or PullToRefresh.
 * 
 * presents the related methods of emptyview of listview.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the <code>setEmptyView(View)</code> method of
	 * <code>AdapterView</code>
	 * 
	 * @param emptyView
	 *            - View to set
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Should just call <code>setEmptyView(View)</code>, but is needed so that
	 * the PullToRefresh view can differentiate between this and user calls to
	 * setEmptyView
	 * 
	 * @param emptyView
	 *            - View to set
	 */
	public void setEmptyViewInternal(View emptyView);

}
