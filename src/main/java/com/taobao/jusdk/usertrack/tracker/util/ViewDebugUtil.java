/*
 * Walks a view tree depth first and strokes a red rectangle for each view the Config flags select.
 * Positions are window coordinates made relative to the root, so the canvas must share the root's
 * origin.
 */
package com.taobao.jusdk.usertrack.tracker.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.jusdk.usertrack.tracker.app.EasyTraceClickUtil;
import com.taobao.jusdk.usertrack.tracker.global.Config;

/**
 * Debug overlay of the tracker: outlines, on a canvas covering a view tree, the views whose
 * clicks are tracked, as chosen by the flags in Config.
 */
public class ViewDebugUtil {

	/**
	 * One static, mutable Paint serves every rectangle, so a change to it affects all later
	 * drawings.
	 */
	public static final Paint paint = new Paint();

	static {
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setTextSize(24);
	}

	/**
	 * Draws the outlines of the views under root, in root's coordinates.
	 */
	public static void debugView(ViewGroup root, Canvas canvas) {
		int[] origin = new int[2];
		root.getLocationInWindow(origin);
		drawChildren(root, origin, canvas);
	}

	private static void drawChildren(ViewGroup group, int[] origin, Canvas canvas) {
		// An AdapterView's children are its item views, which DRAW_CONTAINER_CHILD governs in
		// place of the simple-mode test.
		boolean inContainer = group instanceof AdapterView;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child == null || (!Config.DRAW_HIDDEN_VIEW && child.getVisibility() != View.VISIBLE)) {
				continue;
			}
			boolean draw;
			if (inContainer) {
				draw = Config.DRAW_CONTAINER_CHILD;
			} else if (child instanceof AdapterView) {
				draw = Config.DRAW_CONTAINER_PARENT;
			} else {
				// The simple mode outlines only the views a user can click or touch.
				draw = !Config.DRAW_SIMPLE_VIEW || EasyTraceClickUtil.getInstance().canClickOrTouch(child);
			}
			if (draw) {
				canvas.drawRect(outline(child, origin), paint);
			}
			// Descends whether or not the group itself was outlined; a hidden child that was
			// skipped above is never entered, so its whole subtree is left out.
			if (child instanceof ViewGroup) {
				drawChildren((ViewGroup) child, origin, canvas);
			}
		}
	}

	/**
	 * The view's bounds, or only its visible part when DRAW_OUTLINE_OF_VIEW is set.
	 */
	private static Rect outline(View v, int[] origin) {
		Rect rect = new Rect();
		if (Config.DRAW_OUTLINE_OF_VIEW && v.getGlobalVisibleRect(rect)) {
			rect.offset(-origin[0], -origin[1]);
		} else {
			int[] p = new int[2];
			v.getLocationInWindow(p);
			// Also taken when the view has no visible part, since getGlobalVisibleRect then
			// returns false; e.g. a 200x80 view at window (40, 300) under a root at (0, 100) gives
			// the rect (40, 200, 240, 280).
			rect.set(p[0] - origin[0], p[1] - origin[1], p[0] - origin[0] + v.getWidth(), p[1] - origin[1] + v.getHeight());
		}
		return rect;
	}
}
