/*
 * Keeps a ClassicTextView row to single-line text at a fixed 40dp height, e.g. 120 px at density
 * 3.
 */
package com.taobao.ju.android.richsettingview;

import android.content.Context;

/**
 * 单行标题样式的列表项 固定高度40dp
 */
public class TitleTextView extends ClassicTextView {

	
	public TitleTextView(Context context, int type , String title) {
		super(context, type, title);
		this.getTextView().setSingleLine(true);
		this.getRightTipView().setSingleLine(true);
	}
	
	@Override
	public int getWishedHeight() {
		return (int)(40*mScreenDensity);
	}

}
