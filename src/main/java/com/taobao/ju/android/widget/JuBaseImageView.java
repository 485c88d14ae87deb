/*
 * An ImageView that can draw its bitmap clipped to rounded corners or a circle, stroke a border
 * inside its edges, show default and error images, and size itself from a box dimension plus the
 * drawable's aspect ratio. XML attributes are read once through parseCustomAttrs. setBoxDimen
 * stores the box, setImageDrawable derives mWidth and mHeight from it and the drawable, and
 * onMeasure forces those as exact sizes. For rounded or circular display onDraw goes to
 * customDraw, which builds a BitmapShader lazily. Any change of drawable clears mBitmapShader so
 * the next draw rebuilds it from the new bitmap.
 */
package com.taobao.ju.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.taobao.ju.android.R;

/**
 * 基础图片View类，提供了一些基本扩展特性（比如画圆角、自定义动画等)
 * */
public class JuBaseImageView extends ImageView{
    /**
     * 外框尺寸改变的回调函数
     * */
    public interface OnDimenChangeListener{
    	/**
    	 * Called after each setImageDrawable with the derived width and height, only when both are
    	 * positive.
    	 */
    	void onDimenChange(int width,int height);
    }
    
    /**
     * Built from the current bitmap on the first custom draw and reset to null when the drawable
     * changes, so the paint does not keep drawing a previous bitmap.
     */
    protected BitmapShader mBitmapShader;

    /**
     * 圆角半径，大于0时画圆角
     */
    private float mRoundCorner = 0;
    
    /**
     * 是否作为圆图片显示
     */
    private boolean mShowAsCircle;

    /**
     * Reused across draws; reset before each new scale is set.
     */
    protected Matrix mMatrix;

    /**
     * 内部阴影的厚度,默认没有
     */
    protected float mInnerShadowWidth = 0;

    /**
     * 内部阴影的颜色
     */
    protected int mInnerShadowColor = Color.parseColor("#eeeeee");

    /**
     * Created by whichever draw path needs it first; the border path applies stroke style, width
     * and color only at creation.
     */
    protected Paint mPaint;
    protected RectF mRect;
    /**
     * 异常时候显示的图片
     */
    protected int mErrorImageId;
    /**默认显示图片**/
    protected int mDefaultImageId;
    protected Animation mAnim;
    /**
     * ImageView外框宽
     * **/
    private int mImageboxWidth;
    /**
     * ImageView外框高
     * **/
    private int mImageboxHeight;
    /**
     * image宽
     * **/
    private int mWidth;
    /**
     * image高
     * **/
    private int mHeight;
    private OnDimenChangeListener mOnDimenChangeListener;
    /**
     * Logging stays off while this is null; setLogtag turns it on.
     */
    private String logtag;
    
    private void log(String args){
    	if(logtag != null){
    		Log.i(logtag, args);
    	}
    }

    public void setLogtag(String logTag){
    	logtag = logTag;
    }
    
    public JuBaseImageView(Context context) {
        super(context);
    }

    public JuBaseImageView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	parseCustomAttrs(context, attrs);
    }

    public JuBaseImageView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	parseCustomAttrs(context, attrs);
    }

    /**
     * 设置圆角
     * @param radius 圆角半径
     */
    public void setRadius(float radius) {
        // Non-positive radii are ignored, so this cannot turn rounding off; setRoundCorner accepts
        // any value and does not redraw.
        if(radius > 0) {
            mRoundCorner = radius;
            invalidate();
        }
    }

    /**
     * get Paint
     */
    public final Paint getPaint() {
        return mPaint;
    }
    
    public void setErrorImageId(int imageid){
    	mErrorImageId = imageid;
    }
    
    public void setDefaultImageId(int imageId){
    	mDefaultImageId = imageId;
    	// The default image is applied at once, even if a drawable was already shown.
    	showDefaultImage();
    }

    /**
     * 设置外框尺寸
     * @param imageboxWidth 外框宽
     * @param imageboxHeight 外框高
     */
	public void setBoxDimen(int imageboxWidth,int imageboxHeight){
		log("setBoxDimen,boxWidth-->" + imageboxWidth + ",boxHeight-->" + imageboxHeight);
		mImageboxWidth = imageboxWidth;
		mImageboxHeight = imageboxHeight;
		// Until a drawable arrives the target size is the box itself; if either side is zero,
		// onMeasure leaves measurement to ImageView.
		mWidth = mImageboxWidth;
		mHeight = mImageboxHeight;
	}
    
	/**
	 * 解析外部定义的参数
	 */
	private void parseCustomAttrs(Context context, AttributeSet attrs){
		// The one-argument constructor never gets here, so views built in code keep every default.
		if(context != null && attrs != null){
			TypedArray tArray = null;
			try {
				tArray = context.obtainStyledAttributes(attrs, R.styleable.JuBaseImageView);
				int errImageId = tArray.getResourceId(R.styleable.JuBaseImageView_errorImage, 0);
				setErrorImageId(errImageId);
				
				int animResId = tArray.getResourceId(R.styleable.JuBaseImageView_animResId, 0);
				setAnimId(animResId);
				
				boolean showCircle = tArray.getBoolean(R.styleable.JuBaseImageView_showAsCircle, false);
				setShowAsCircle(showCircle);
				
				float roundCorner = tArray.getDimension(R.styleable.JuBaseImageView_roundCorners, 0);
				setRoundCorner(roundCorner);
				
				// Circle and corner settings are read before this, so showDefaultImage already
				// picks the bitmap path for rounded display.
				int dImageId = tArray.getResourceId(R.styleable.JuBaseImageView_defaultImage, 0);
				if(dImageId != 0){
					setDefaultImageId(dImageId);
				}
				
				float innerShadowWidth = tArray.getDimension(R.styleable.JuBaseImageView_innerShadowWidth, 0);
				setInnerShadowWidth(innerShadowWidth);
				
				// The field's current color is the fallback, so a missing attribute keeps the
				// initial border color.
				int innerShadowColor = tArray.getColor(R.styleable.JuBaseImageView_innerShadowColor, mInnerShadowColor);
				setInnerShadowColor(innerShadowColor);
			} finally{
				if(tArray != null){
					// Recycled in finally so the TypedArray is returned even if reading an
					// attribute throws.
					tArray.recycle();
				}
			}
		}
	}
    
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Exact sizes are forced only when both derived dimensions are known; otherwise the
		// parent's specs pass through unchanged.
		if(mWidth!=0 && mHeight!=0){
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
	public void setImageDrawable(Drawable drawable) {
    	// Sizing runs only when a box was set and a drawable is given; otherwise mWidth and
    	// mHeight keep their previous values.
    	if(drawable != null && (mImageboxWidth!=0 || mImageboxHeight!=0)){
	    	int w = drawable.getIntrinsicWidth();
	    	int h = drawable.getIntrinsicHeight();
	    	log("setImageDrawable,mImageboxWidth-->" + mImageboxWidth + ",mImageboxHeight-->" + mImageboxHeight + "w-->" + w+ ",h-->" + h);
	    	// Width follows the height and aspect ratio: box 0x100 with a 300x150 drawable gives
	    	// mWidth = 100*300/150 = 200, truncated by integer division.
	    	if(mImageboxWidth==0 && h>0){
	    		mHeight = mImageboxHeight;
	    		mWidth = mHeight*w/h;
	    	}else if(mImageboxHeight==0 && w>0){
	    		mWidth = mImageboxWidth;
	    		mHeight = mWidth*h/w;
	    	}else{
	    		mWidth = mImageboxWidth;
	    		mHeight = mImageboxHeight;
	    	}
    	}else{
    		log("mImageboxWidth-->" + mImageboxWidth + ",mImageboxHeight-->" + mImageboxHeight + "drawable-->" + drawable);
    	}
		
    	// Only in rounded or circle mode, and only when the drawable really changes, is the shader
    	// dropped so customDraw rebuilds it.
    	if((mRoundCorner > 0 || mShowAsCircle) && (drawable != getDrawable())) {
    		mBitmapShader = null;
    	}
    	
    	// A null drawable is replaced by the default resource when one is set.
    	if(drawable == null && mDefaultImageId != 0){
    		super.setImageResource(mDefaultImageId);
    	}else{
    		super.setImageDrawable(drawable);
    	}
    	log("setImageDrawable,width-->" + mWidth + ",height-->" + mHeight);
		if(mOnDimenChangeListener!=null & mWidth>0 & mHeight>0){
			mOnDimenChangeListener.onDimenChange(mWidth,mHeight);
		}
	}
    
    public void setInnerShadowWidth(float width){
    	mInnerShadowWidth = width;
    }
    
    public void setInnerShadowColor(int color){
    	mInnerShadowColor = color;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// Nothing is drawn before layout gives the view a size.
    	if(getWidth() > 0 && getHeight() > 0) {	
			if(mRoundCorner > 0 || mShowAsCircle) {
	    		customDraw(canvas);
	    	} else {
	    		super.onDraw(canvas);
	    		
	        	if(mInnerShadowWidth > 0) {
	        		if(mPaint == null) {
	        			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        			mPaint.setStyle(Paint.Style.STROKE);
	        			mPaint.setStrokeWidth(mInnerShadowWidth);
	        			mPaint.setColor(mInnerShadowColor);
	        		}
	        		
	        		// A stroke is centred on its path, so insetting by half the width keeps the
	        		// whole border inside the view; width 4 insets by 2 on each side.
	        		float hStrokeWidth = mInnerShadowWidth/2;
	        		canvas.drawRect(hStrokeWidth,hStrokeWidth, getWidth() - hStrokeWidth, getHeight() - hStrokeWidth, mPaint);
	        	}
	    	}
    	}
    }

    protected void customDraw(Canvas canvas) {
        // If no shader can be built yet (no bitmap, or padding leaves no content area), nothing is
        // drawn this frame.
        if(setupCustomPaint()) {
        	int actualWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        	int actualHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        	Bitmap bm = getBackupBitmap();
        	if (null != bm) {
        		int dWidth = bm.getWidth();
        		int dHeight = bm.getHeight();

        		if(mMatrix == null) {
        			mMatrix = new Matrix();
        		} else {
        			mMatrix.reset();
        		}

        		// Cross-multiplying compares aspect ratios and picks the larger scale so the
        		// bitmap covers both content dimensions: a 200x100 bitmap in 100x100 gives 200*100
        		// > 100*100, scale 1, and the width overflows by 100.
        		float scale = ((dWidth * actualHeight > dHeight * actualWidth)
        				? (float) (actualHeight) / (float) dHeight
        						: (float) (actualWidth) / (float) dWidth);
        		mMatrix.setScale(scale, scale);

        		int saveCount = canvas.getSaveCount();
        		// The saved count lets restoreToCount undo both the concat and the translate.
        		canvas.save();

        		canvas.concat(mMatrix);
        		// The translate runs in already scaled coordinates, so dividing by scale lands the
        		// origin at the padding offset in view pixels.
        		canvas.translate(getPaddingLeft()/scale, getPaddingTop()/scale);
        		
        		if(mShowAsCircle){
        			// The circle's diameter is the shorter bitmap side, centred on the bitmap,
        			// before scaling.
        			float radius = dWidth > dHeight ? dHeight/2f : dWidth/2f;
	        		canvas.drawCircle(dWidth/2f, dHeight/2f, radius, mPaint);
	        	} else {
	        		if(mRect == null) {
		        		mRect = new RectF(0,0, dWidth, dHeight);
		        	} else {
		        		mRect.set(0,0, dWidth, dHeight);
		        	}
	        		
	        		// The radius is in bitmap pixels here, so on screen the corner is mRoundCorner
	        		// times scale.
	        		canvas.drawRoundRect(mRect, mRoundCorner, mRoundCorner, mPaint);
	        	}
	        	
	        	canvas.restoreToCount(saveCount);
        	}
        }
    }

    /**
     * Returns true whenever a shader already exists, without checking the bitmap or size again;
     * setImageDrawable and onLoadFail clear it on change.
     */
    private boolean setupCustomPaint() {
        boolean setupResult = true;

        if(mBitmapShader == null) {
        	Bitmap bitmap = getBackupBitmap();
        	int actualWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        	int actualHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        	if (bitmap != null && actualWidth > 0 && actualHeight > 0) {
        		mBitmapShader = new BitmapShader(bitmap,
        				Shader.TileMode.CLAMP,
        				Shader.TileMode.CLAMP);

        		if(mPaint == null) {
        			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        		}
        		
        		mPaint.setShader(mBitmapShader);
        	} else {
        		setupResult = false;
        	}
        }
        return setupResult;
    }

    protected Bitmap getBackupBitmap(){
    	Bitmap resultBimap = null;
    	// Only BitmapDrawable content yields a bitmap; for any other drawable customDraw draws
    	// nothing.
    	if(getDrawable() instanceof BitmapDrawable){
    		resultBimap = ((BitmapDrawable)getDrawable()).getBitmap();
    	}
    	return resultBimap;
    }
    
    /**
     * 设置是否作为圆图片显示
     * 
     * @param	isCircle
     */
    public void setShowAsCircle(boolean isCircle){
    	mShowAsCircle = isCircle;
    }
    
    /**
     * 设置圆角大小
     * 
     * @param	corner
     */
    public void setRoundCorner(float corner){
    	// No redraw and no shader reset; the value applies on the next draw.
    	mRoundCorner = corner;
    }
    
    /**
     * 设置动画ID
     * 
     * @param	animResId
     */
    public void setAnimId(int animResId){
    	// Zero means no animation and leaves any earlier one in place.
    	if(animResId != 0){
			setAnim(AnimationUtils.loadAnimation(getContext(), animResId));
		}
    }
    
    /**
     * 设置Animation
     * 
     * @param	anim
     */
    public void setAnim(Animation anim) {
		mAnim = anim;
	}
    
    /**
     * 加载图片失败
     * 
     * @param	isBg
     */
    public void onLoadFail(boolean isBg){
    	if(mErrorImageId != 0){
    		// isBg chooses between background and image content; only the image path clears the
    		// shader.
    		if(isBg){
    			setBackgroundResource(mErrorImageId);
    		}else{
    			mBitmapShader = null;
    			setImageResource(mErrorImageId);
    		}
    	}
    }
    /**显示默认图片**/
    public void showDefaultImage(){
    	if(mDefaultImageId != 0){
    		// Rounded display needs a bitmap, so the resource is decoded rather than set as a
    		// resource.
    		if(mShowAsCircle || mRoundCorner > 0){
    			setImageBitmap(BitmapFactory.decodeResource(getResources(), mDefaultImageId));
    		}else{
    			setImageResource(mDefaultImageId);
    		}
    	}else{
    		// With no default this clears the image, since setImageDrawable then passes null to
    		// ImageView.
    		setImageDrawable(null);
    	}
    }
    
    public void setOnDimenChangeListener(OnDimenChangeListener listener){
    	mOnDimenChangeListener = listener;
    }
    
}
