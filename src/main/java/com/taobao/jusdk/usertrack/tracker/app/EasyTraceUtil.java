/*
 * Installs tracking wrappers across an activity's view tree on each global layout pass of its
 * content view. AdapterViews get their item-click listener wrapped, other ViewGroups are recursed
 * into, and leaf views get a TouchTracker as touch delegate. Each install first checks with
 * instanceof whether a wrapper is already present, so repeated passes do not stack wrappers. The
 * listener added in initInCurrentActivity is never removed, so injection reruns on every layout
 * change and picks up views added later. replaceRootView instead moves the content into a
 * UTFrameLayout and removes its listener after one pass.
 */
package com.taobao.jusdk.usertrack.tracker.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.taobao.jusdk.usertrack.tracker.ui.UTFrameLayout;
import com.taobao.jusdk.usertrack.tracker.util.LogUtil;

import java.util.ArrayList;

/**
 *
 * 默认埋点落地方案
 *
 */
public class EasyTraceUtil {
	private static final int EASY_TRACK_VIEW_TAG = 111;

	/**
	 * EasyTrace的入口
	 *
	 * 传入一个当前的newInstance的Activity，对其root view下的所有view进行TouchTracker定义
	 * 以便在Click事件发出时能够自动的做埋点数据的采集和上报
	 *
	 * @param activity
	 */
	public static void initInCurrentActivity(final Activity activity) {
		// A null or finishing activity gets no listener.
		if(activity != null && !activity.isFinishing()){
			// android.R.id.content is the frame that holds the views passed to setContentView.
			final ViewGroup content = (ViewGroup)activity.findViewById(android.R.id.content);
			if(content != null)
			{
				ViewTreeObserver vto = content.getViewTreeObserver();
				// Running on global layout rather than immediately means views inflated or added
				// after this call are still reached.
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						try{
							LogUtil.d("onGlobalLayout", activity);
							// inject tracker first
							injectClickTrackers(content);
						}
						catch(Throwable t){
							t.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Moves the content children into a UTFrameLayout and makes it the content view, once, on the
	 * first layout pass.
	 */
	@TargetApi(16)
	private void replaceRootView(final ViewGroup content, final Activity activity) {
		ViewTreeObserver vto = content.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				try{

					LogUtil.d("onGlobalLayout", activity);
					UTFrameLayout rootView = new UTFrameLayout(content.getContext());
					rootView.setLayoutParams(content.getLayoutParams());
					// Index 0 is taken each time because removeView shifts the remaining children
					// down. The loop ends when content is empty.
					while (content.getChildCount() > 0) {
						View child = content.getChildAt(0);
						content.removeView(child);
						rootView.addView(child);
					}
					activity.setContentView(rootView);

					ViewTreeObserver vto = content.getViewTreeObserver();
					// Removing the listener here makes this restructuring run once; without it
					// every layout pass would rebuild the root.
					vto.removeOnGlobalLayoutListener(this);

					// inject tracker first
					injectClickTrackers(content);

				}
				catch(Throwable t){
					t.printStackTrace();
				}
			}
		});
	}

	private static void injectClickTrackers(ViewGroup rootView){
		LogUtil.d("injectClickTrackers");
		injectUsingGetChild(rootView);
	}

	private static void injectUsingTouchables(ViewGroup rootView){
		// Alternative to the recursive walk: only views the framework reports as touchable are
		// wrapped, with the same duplicate check.
		if(rootView != null && rootView.getTouchables() != null){
			ArrayList<View> views = rootView.getTouchables();
			for (View view:views) {
				TouchDelegate delegate = view.getTouchDelegate();
				if(delegate instanceof TouchTracker){
				}
				else {
					view.setTouchDelegate(new TouchTracker(view, delegate));
				}
				addOverlay(view);
			}

		}
	}

	// walks the view tree recursively and injects trackers into every child
	private static void injectUsingGetChild(ViewGroup rootView){
		LogUtil.d("recurseAccessChild------------------");
		if (rootView != null) {
			for (int i = 0; i < rootView.getChildCount(); i++) {
				View child = rootView.getChildAt(i);
				if (child != null) {
					LogUtil.d("recurseAccessChild------------------", child);
					// Tested before the ViewGroup branch because AdapterView extends ViewGroup.
					// Otherwise its item listener would never be wrapped.
					if (child instanceof AdapterView<?>) {
						// set item click listener manually
						AdapterView.OnItemClickListener oldItemClickListener = ((AdapterView<?>) child).getOnItemClickListener();
						if(oldItemClickListener instanceof WrappedUTOnItemClickListener){
						} else {
							try {
								((AdapterView<?>) child).setOnItemClickListener(new WrappedUTOnItemClickListener(oldItemClickListener));
							} catch (RuntimeException e) {
								// some AdapterViews (e.g. Spinner) do not support item click listeners
								e.printStackTrace();
							}
						}

						// An AdapterView's current item views are also walked, so trackers reach
						// its children as they exist at this pass.
						injectUsingGetChild((ViewGroup)child);
					} else if(child instanceof ViewGroup) {
						injectUsingGetChild((ViewGroup)child);
					} else {
						// Only non-group views get a TouchTracker; groups are only recursed into.
						TouchDelegate delegate = child.getTouchDelegate();
						if(delegate instanceof TouchTracker){
						}
						else {
							child.setTouchDelegate(new TouchTracker(child, delegate));
						}
					}
					addOverlay(child);
				}
			}
		}
	}

	@TargetApi(18)
	private static void addOverlay(View view) {
	}
}
