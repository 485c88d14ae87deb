/*
 * Compile-time boolean switches for the tracker's debug drawing and click feedback; as static
 * final constants they are fixed at build time, so changing one requires a rebuild.
 */
package com.taobao.jusdk.usertrack.tracker.global;

public class Config {

	/**
	 * Both click-detail switches are off, so click details are neither toasted nor alerted.
	 */
	public static final boolean SHOW_DETAIL_TOAST_WHEN_CLICK = false;
	public static final boolean SHOW_DETAIL_ALERT_WHEN_CLICK = false;
	//绘制View可见轮廓线
	public static final boolean DRAW_OUTLINE_OF_VIEW = false;
	//绘制Hidden的View
	public static final boolean DRAW_HIDDEN_VIEW = false;
	//绘制Container的边框，也就是ListView等View
	public static final boolean DRAW_CONTAINER_PARENT = true;
	//绘制Container的子元素边框，如ListView里面的Item
	public static final boolean DRAW_CONTAINER_CHILD = true;
	//绘制简洁模式，屏幕中对View进行简化
	public static final boolean DRAW_SIMPLE_VIEW = true;
}
