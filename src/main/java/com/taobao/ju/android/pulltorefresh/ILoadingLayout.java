package com.taobao.ju.android.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows you to interact with the Loading Layout. This is seen
 * when the user has performed a gesture that meets the requirements to trigger
 * a refresh (i.e. Pulled down past the header/footer), but hasn't been released
 * yet.
 *
 */
public interface ILoadingLayout {
		
	/**
	 * Set the text shown as the last updated label.
	 *
	 * @param label - Label to display
	 */
	void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * Set the drawable used in the loading layout.
	 *
	 * @param drawable - Drawable to display
	 */
	void setLoadingDrawable(Drawable drawable);
	
	/**
	 * Set the text to display when the user has pulled down past the size of the
	 * Header or Footer.
	 *
	 * @param pullLabel - Label to display
	 */
	void setPullLabel(CharSequence pullLabel);
	
	/**
	 * Set the text to display when the user has release Pull-to-Refresh
	 * gesture.
	 *
	 * @param refreshingLabel - Label to display
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);
	
	/**
	 * Set the text to display when releasing the gesture will trigger a refresh.
	 *
	 * @param releaseLabel - Label to display
	 */
	void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Set the typeface of the labels.
	 */
	void setTextTypeface(Typeface tf);
	
}
