/*
 * Declares an in-memory drawable cache keyed by URL whose lookups deliver results through a
 * callback rather than a return value.
 */
package com.taobao.tao.imagepool;

import android.graphics.drawable.BitmapDrawable;

interface IImageMemCache {

	void set(String url, BitmapDrawable bitmapDrawable);
	
	void get(String url, IGotDrawable iGotDrawable);
	
	public interface IGotDrawable {
		void gotDrawable(BitmapDrawable bitmapDrawable);
	}
	
	void clear(String url);
	
	String report();
}
