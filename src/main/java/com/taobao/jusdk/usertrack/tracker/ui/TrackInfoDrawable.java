/*
 * Draws tracking debug overlays for a wrapped view on whatever canvas this drawable is attached
 * to. draw() hands the work to ViewDebugUtil.debugView, and only when the wrapped view is a
 * ViewGroup. The private helpers walk a view tree recursively: drawAllInfos sends groups to
 * drawViewGroup and leaves to drawInfo. drawInfo stamps a marker at each view's on-screen corner,
 * positioned relative to the wrapped view's window location.
 */
package com.taobao.jusdk.usertrack.tracker.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.jusdk.usertrack.tracker.app.EasyTraceClickUtil;
import com.taobao.jusdk.usertrack.tracker.util.LogUtil;
import com.taobao.jusdk.usertrack.tracker.util.ViewDebugUtil;

public class TrackInfoDrawable extends Drawable{
	/**
	 * Root view whose tree is inspected, and whose window position is the origin for marker
	 * coordinates.
	 */
	private View view;
	private static final String TAG=TrackInfoDrawable.class.getSimpleName();
	
	public TrackInfoDrawable(View view){
		this.view=view;
	}

	@Override
	public void draw(Canvas canvas) {
		LogUtil.d(TAG, "-------------------------------drawing-----------------------------------");
		// A plain View wrapper draws nothing.
		if(view instanceof ViewGroup){
			ViewDebugUtil.debugView((ViewGroup) view, canvas);
		}
	}
	
	private boolean drawAllInfos(View v,Canvas canvas){
		boolean hasDraw=false;
		if(v instanceof ViewGroup){
			if(!hasDraw){
				hasDraw=drawViewGroup((ViewGroup)v,canvas,hasDraw);
			}
		}else{
			if(!hasDraw){
				hasDraw=drawInfo(v,canvas);
			}
		}
		return hasDraw;
	}
	
	private boolean drawViewGroup(ViewGroup v,Canvas canvas,boolean anyChildDraw){
		boolean hasDraw=false;
		boolean currentDraw=drawInfo(v,canvas);
		if(anyChildDraw||currentDraw){
			hasDraw=true;
		}
		boolean isParentDrawn=currentDraw;
		for(int i=0;i<v.getChildCount();i++){
			View child=v.getChildAt(i);
			// Children of an AdapterView are skipped once the AdapterView itself got a marker, so
			// list items are not marked again under a marked list.
			if(!isParentDrawn || !(v instanceof AdapterView)){
				// Because of the short-circuit, once the group or an earlier child has drawn,
				// later children are no longer visited.
				if(hasDraw||drawAllInfos(child, canvas)){
					hasDraw=true;
				}
			}
		}
		return hasDraw;
	}
	
	private boolean drawInfo(View v,Canvas canvas){
		boolean hasDraw=false;
		LogUtil.d(TAG, "drawInfo", v, EasyTraceClickUtil.getInstance()
				.canClickOrTouch(view));
		// The clickability test is made on the wrapped view, not on v.
		if(EasyTraceClickUtil.getInstance().canClickOrTouch(view)){
			if(v!=null){
				Rect outRect=new Rect();
				v.getGlobalVisibleRect(outRect);
				int[] p=new int[2];
				view.getLocationInWindow(p);
				// The global visible rect is shifted into the wrapped view's window coordinates,
				// then sized by v's full width and height.
				outRect.left-=p[0];
				outRect.top-=p[1];
				outRect.right=outRect.left+v.getWidth();
				outRect.bottom=outRect.top+v.getHeight();
				// The y position adds the text size so the glyph's baseline falls inside the
				// view's top edge rather than above it.
				canvas.drawText(
						"Z",
						(float) (outRect.left),
						(float) (outRect.top + ViewDebugUtil.paint
								.getTextSize()), ViewDebugUtil.paint);
			}
			hasDraw=true;
		}
		return hasDraw;
	}
	
	/**
	 * Sums getLeft up the parent chain; it stops with the scroll offset when it reaches a direct
	 * child of the wrapped view or of the root.
	 */
	private int getRelativeLeft(View myView) {
		int left;
		if (myView.getParent() == view)
			left=myView.getScrollX();
		else if(myView.getParent()==myView.getRootView()){
			left=myView.getLeft()+myView.getScrollX();
		}
		else
			left=myView.getLeft()
					+ getRelativeLeft((View) myView.getParent());
		return left;
	}

	private int getRelativeTop(View myView) {
		int top;
		if (myView.getParent() == view)
			top=myView.getScrollY();
		else if(myView.getParent()==myView.getRootView()){
			top=myView.getTop()+myView.getScrollY();
		}
		else
			top=myView.getTop() + getRelativeTop((View) myView.getParent());
		return top;
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		// 0 equals PixelFormat.UNKNOWN.
		return 0;
	}

}
