/*
 * Contract for a pull-to-refresh header hosted by PullRefreshLayout. The implementation builds its
 * own view, adds it to the layout, and takes the current refresh state, pull percent and optional
 * animation config. It also offers hooks that measure and lay out the header view.
 */
package com.taobao.jusdk.widget.pulltorefresh;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;

public interface IRefreshHeaderGroup {
	
	void setRefreshState(PullRefreshLayout.RefreshState refreshState);
	
	void setPercent(float percent, boolean refresh);

	void addViewInParent(PullRefreshLayout lristview);
	
	void offsetTopAndBottomChild(int offset);
	
	View getHeaderView();
	
	void setAnimationDrawableUrl(String imageUrl);
	
	void setConfigAndAnima(PullRefreshAnimaConfig animaConfig, Bitmap bitmap, AnimationDrawable animaDrawable);
	
	void progressAnimaStart();

	void progressAnimaStop();

	void startViewAnimation(Animation animation);

	void clearViewAnimation();
	
	void onMeasureView(int widthMeasureSpec, int heightMeasureSpec);
	
	void onLayoutView(boolean changed, int l, int t, int r, int b);
}
