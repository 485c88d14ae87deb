/*
 * Lays out a two-line row: a larger dark upper TextView and a smaller grey lower one. Both are
 * single-line, end-ellipsized and as wide as the screen minus both side paddings. The constructor
 * puts label on the upper line and title on the lower, and hides the base arrow. childLayout
 * stacks the lines, and getWishedHeight sizes the row around them.
 */
package com.taobao.ju.android.richsettingview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 绘制富文本样式的列表布局 上下两行文字
 */
public class RichTextView extends RichSettingsView  {

	public TextView titleText;
	public TextView contentText;
	public ImageView arrow; 

	
	public RichTextView(Context context, int type , String title, String label) {
		super(context);
		
		titleText = new TextView(context);
		titleText.setText(label);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
		titleText.setTextColor(Color.rgb(Color.red(0x333333), Color.green(0x333333), Color.blue(0x333333)));
		
		
		contentText = new TextView(context);
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		contentText.setTextColor(Color.rgb(Color.red(0x999999), Color.green(0x999999), Color.blue(0x999999)));
		contentText.setText(title);
		

		contentText.setSingleLine(true);
		titleText.setSingleLine(true);
		
		LayoutParams params = new LayoutParams(mScreenWidth - mHorizontalPadding*2,LayoutParams.WRAP_CONTENT);
		titleText.setLayoutParams(params);
		LayoutParams p = new LayoutParams(mScreenWidth - mHorizontalPadding*2,LayoutParams.WRAP_CONTENT);
		contentText.setLayoutParams(p);
		
		
		titleText.setEllipsize(TruncateAt.valueOf("END"));
		contentText.setEllipsize(TruncateAt.valueOf("END"));
		
		addView(titleText);
		addView(contentText);
		this.setArrowRightVisibility(GONE);
	}
	@Override
	public void childLayout(int parentLeft, int parentTop, int parentRight, int parentBottom) {
		// The upper line starts 10dp down, and the lower line starts right below it, at 10dp plus
		// the upper line's height.
		int padding = (int)(10*mScreenDensity);
		titleText.layout(
				mHorizontalPadding,
				padding, 
				parentRight-mHorizontalPadding,
				padding+titleText.getMeasuredHeight()
			);
		
		int verticalSpace=(int)(10*mScreenDensity);
		contentText.layout(
				mHorizontalPadding, 
				verticalSpace+titleText.getMeasuredHeight(), 
				parentRight-mHorizontalPadding, 
				verticalSpace+titleText.getMeasuredHeight()+contentText.getMeasuredHeight()
		);
		
	}

	@Override
	public int getWishedHeight() {
		// Row height is both line heights plus 8dp above and below: at density 2 with lines of 40
		// and 28 px it is 40+28+32 = 100 px.
		int height = contentText.getMeasuredHeight()+titleText.getMeasuredHeight()+mHorizontalPadding*2;
		return height;
	}
	
    /**
     * @return 上方显示内容的文本框 titleText
     */
    public TextView getContentText() {
        // Returns the upper line, which RichSelectView writes the chosen entry into.
        return titleText;
    }
    /**
     * @return 下方显示标签的文本框 contentText
     */
    public TextView getLabelText() {
        return contentText;
    }

}
