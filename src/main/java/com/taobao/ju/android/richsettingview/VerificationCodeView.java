/*
 * Builds an input row with a borderless single-line EditText on the left that shows title as its
 * hint. On the right sits a grey 150x40dp ImageView for a code image, which callers fill through
 * getCheckImg. Both are centred vertically in a fixed 60dp row.
 */
package com.taobao.ju.android.richsettingview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 带请输入验证码字体的验证码输入view 在其右侧显示验证码图片
 */
public class VerificationCodeView extends RichSettingsView{
	
	private EditText editText;
	private ImageView verifyCodeImgView;

	public VerificationCodeView(Context context, int type , String title) {
		super(context);
		
		
		editText = new EditText(context);
		editText.setEllipsize(TruncateAt.END);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		editText.setTextColor(Color.rgb(Color.red(0x333333), Color.green(0x333333), Color.blue(0x333333)));
		editText.setBackgroundDrawable(null);
		if (title!=null) {
			editText.setHint(title);
		}
		
		editText.setSingleLine(true);
		
		verifyCodeImgView = new ImageView(context);
		verifyCodeImgView.setBackgroundColor(Color.GRAY);
		
		// The text field gets the width left after both side paddings and the 150dp image.
		LayoutParams paramsText = new LayoutParams(mScreenWidth - mHorizontalPadding*2 - (int)(150*mScreenDensity),LayoutParams.WRAP_CONTENT);
		LayoutParams paramsimg = new LayoutParams((int)(150*mScreenDensity),(int)(40*mScreenDensity));
		
		addView(editText,paramsText);
		addView(verifyCodeImgView,paramsimg);
	}
	@Override
	public void childLayout(int l, int t, int r, int b) {
		int textTop = ((b-t)-editText.getMeasuredHeight())/2;
		// Density is cast to int before multiplying, so the 1dp left inset is 1 px at density 1.5
		// and 3 px at density 3.
		editText.layout(1*(int)mScreenDensity, textTop,editText.getMeasuredWidth()+1*(int)mScreenDensity,textTop+editText.getMeasuredHeight());
		
		int imgTop = ((b-t) - verifyCodeImgView.getMeasuredHeight())/2;
		// r-l is the row width, so the image's right edge sits one side padding in from the row's
		// right edge.
		verifyCodeImgView.layout(r-l-mHorizontalPadding-verifyCodeImgView.getMeasuredWidth(), imgTop,
				r-l-mHorizontalPadding,imgTop+verifyCodeImgView.getMeasuredHeight());
	}

	@Override
	public int getWishedHeight() {
		int height = (int) (60*mScreenDensity);
		return height;
	}
	
    /**
     * @return the verifyCodeImgView
     */
    public ImageView getCheckImg() {
        return verifyCodeImgView;
    }
    
    /**
     * 获取editText
     */
    public EditText getEditText() {
		return editText;
	}

}
