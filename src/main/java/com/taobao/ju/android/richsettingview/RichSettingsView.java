/*
 * Serves as the abstract base for one row of a settings list. Its height comes from the subclass's
 * getWishedHeight, and the subclass places its children in childLayout. init fixes a
 * density-scaled 8dp side padding and builds a right arrow and a bottom error banner. Neither is
 * ever added as a child, so onMeasure, onLayout and dispatchDraw measure, place and paint them by
 * hand over the real children. A solid or dotted divider is drawn along the bottom edge.
 */
package com.taobao.ju.android.richsettingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ju.android.R;

public abstract class RichSettingsView extends ViewGroup {
	
	private int mHeight;

	protected int mHorizontalPadding;
	
	protected int mScreenWidth;
	
	protected float mScreenDensity;
	
	public static final int DOTTED = 2;
	public static final int SOLID = 1;
	public static final int DIVIDER_COLOR = 0xe5e5e5;
	
	public static final int EDITTEXT = 5;  
	public static final int HORIZONTAL_PADING_RAW = 8;
	
	public static final int RICHTEXT = 1;  
	public static final int CLASSICTEXT = 2;  
	public static final int SLIDEVIEW= 3;  
	public static final int CHECKBUTTON = 4; 
	public static final int SELECTVIEW = 7; 
	public static final int CHECKBOX = 9; 
	public static final int AREATITLE = 6; 
	
	public static final int RADIOBOX=8;
	
	
	private String mAttr_title;
	private String mAttr_content;
	private int mAttr_titleDrawableRight;
	private int mAttr_type = -1;
	
	private TextView errToast;
	private int dividerColor = DIVIDER_COLOR;
	private boolean showDividerFlag = true;
	private int dividerType = SOLID;
	
    public RichSettingsView(Context context) {
	    super(context);
	    init(context, null);
    }

	public RichSettingsView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context, attrs);
    }

	public RichSettingsView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(context, attrs);
    }

	private View arrow_expend_right;
	private void init(Context context, AttributeSet attrs) {
		setBackgroundResource(R.drawable.list_item_bg);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		mScreenDensity = dm.density;
		mScreenWidth = dm.widthPixels;
		// Subclass constructors size their children with this padding and mScreenDensity, which is
		// why init runs inside super(context) before they do.
		mHorizontalPadding = (int)(HORIZONTAL_PADING_RAW*mScreenDensity);
		
		arrow_expend_right = new ImageView(context);
		LayoutParams arp =  new LayoutParams((int)(8*mScreenDensity),(int)(12*mScreenDensity));
		arrow_expend_right.setLayoutParams(arp);
		arrow_expend_right.setBackgroundResource(R.drawable.arrow_expend_right);
		arrow_expend_right.bringToFront();
		
		errToast = new TextView(context);
		errToast.setGravity(Gravity.CENTER);
		errToast.setTextColor(getResources().getColor(R.color.C_white));
		errToast.setBackgroundResource(R.color.J_half_orange_light_2);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		errToast.setLayoutParams(params);
		errToast.setVisibility(View.GONE);
	}
	
	private void createView(int functionType,Context context,int imgId) {
		
	}
	
	public abstract void childLayout(int l,int t,int r,int b);
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The arrow and banner are not counted by getChildCount, so they are measured separately.
		measureChild(arrow_expend_right, widthMeasureSpec, heightMeasureSpec);
		measureChild(errToast, widthMeasureSpec, heightMeasureSpec);
		mHeight=getWishedHeight();
		for(int x=0;x<getChildCount();x++) {
			measureChild(getChildAt(x),widthMeasureSpec,heightMeasureSpec);
		}
		// resolveSize keeps the wished height unless the parent's spec is EXACTLY or an AT_MOST
		// limit below it.
		int height = resolveSize(mHeight, heightMeasureSpec);
		
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children and the banner move only when the bounds change; the banner overlays the row's
		// bottom, flush with its lower edge, rather than adding height.
		if (changed) {
			childLayout(l, t, r, b);
			errToast.layout(0, (b-t)-errToast.getMeasuredHeight(), getMeasuredWidth(), (b-t));
		}
		
		// The arrow is aligned to the screen width, not this view's width, and is centred in the
		// wished height. At density 2 on a 720 px screen, the 16x24 px arrow spans x 688 to 704.
		arrow_expend_right.layout(
				mScreenWidth-mHorizontalPadding-arrow_expend_right.getMeasuredWidth(),
				(getWishedHeight()-arrow_expend_right.getMeasuredHeight())/2,
				mScreenWidth-mHorizontalPadding,
				(getWishedHeight()-arrow_expend_right.getMeasuredHeight())/2 + arrow_expend_right.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showDividerFlag) {
			drawLine(canvas, 0, getHeight()-1, getWidth(), getHeight()-1);
		}
		// drawChild is called directly because super.dispatchDraw skips non-children; drawing them
		// last puts them above the divider and the children.
		if (errToast.getVisibility() == View.VISIBLE) {
			drawChild(canvas, errToast, getDrawingTime());
		}
		if (arrow_expend_right.getVisibility() == View.VISIBLE) {
			drawChild(canvas, arrow_expend_right, getDrawingTime());
		}
	}
	
	/**
	 * 绘制分割线
	 */
	private void drawLine(Canvas canvas,float x1,float y1,float x2,float y2) {
		if (dividerType == SOLID) {
			Paint paint = new Paint();
			paint.setStrokeWidth(1f);
			// Color.rgb discards the alpha byte, so DIVIDER_COLOR, which has none, still draws
			// opaque.
			paint.setColor(Color.rgb(Color.red(dividerColor), Color.green(dividerColor), Color.blue(dividerColor)));
			canvas.drawLine(x1, y1, x2, y2, paint);
		}else if (dividerType == DOTTED) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.split_dot);
			// Takes the ceiling of screen width over tile width so a partial last tile covers the
			// edge: 720 px with 7 px tiles gives (720+6)/7 = 103 tiles. Tiles hug the bottom, one
			// density unit lower, whatever y1 and y2 are.
			int count = (mScreenWidth + bitmap.getWidth() -1 )/bitmap.getWidth();
			for (int i =0 ; i < count; i++) {
				canvas.drawBitmap(bitmap, i*bitmap.getWidth(), getHeight()-bitmap.getHeight()+mScreenDensity, null);
			}
			// The bitmap is decoded on every draw and recycled after tiling.
			bitmap.recycle();
		}
	}
	
	/**
	 * 设置横线状态
	 * @param type solid or dotted
	 */
	public void setDividerType(int type) {
		// This setter and the ones after it only store a value, which shows on the next redraw.
		this.dividerType = type;
	}

	/**
	 * 设置含箭头类型的可选择性列表项是否显示箭口
	 */
	public void setArrowRightVisibility(int type) {
		this.arrow_expend_right.setVisibility(type);
	}
	
	/**
	 * 设置当前横线颜色
	 * @param color 颜色rgb格式 例如 绿色 <p>int color = 0xFF00FF00;</p>
	 */
	public void setDividerColor(int color) {
		this.dividerColor = color;
	}
	
	/**
	 * 获取item高度
	 */
	public int getDefaultHeight(){
		// Holds the value from the last onMeasure, so it is 0 before the first measure pass.
		return mHeight;
	}

	/**
	 * 期望的条目高度
	 */
	public abstract int getWishedHeight();

	/**
	 * 在当前条目底部显示错误信息
	 * @param errInfo 错误信息
	 */
	public void showErrInfo(String errInfo) {
		errToast.setText(errInfo);
		errToast.setVisibility(View.VISIBLE);
		// The banner is not a child, so changing its visibility alone does not redraw this row.
		invalidate();
	}
	/**
	 * 隐藏底部错误信息
	 */
	public void hideErrInfo() {
		errToast.setVisibility(View.GONE);
		invalidate();
	}
	/**
	 * 设置是否显示底部分割线
	 */
	public void showDivider(boolean isShow) {
		showDividerFlag = isShow;
	}
}
