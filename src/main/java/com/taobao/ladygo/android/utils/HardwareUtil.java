/*
 * Reads the application's display metrics for density and screen size, and converts between dp and
 * pixels using that density.
 */
package com.taobao.ladygo.android.utils;

import com.taobao.ladygo.android.LadygoApp;

/**
 * 与硬件信息有关的工具类
 */
public class HardwareUtil {
    /**
     * 获取屏幕的像素密度
     * 
     * @return 屏幕的像素密度density
     */
    public static float getDensity() {
        // Read from the Application's resources on every call, so the value follows the current
        // configuration.
        return LadygoApp.getApp().getResources().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕的宽度
     * 
     * @return
     */
    public static int getScreenWidth() {
        return LadygoApp.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕的高度
     * 
     * @return
     */
    public static int getScreenHeight() {
        return LadygoApp.getApp().getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * 根据像素密度实现dp转换成具体的像素
     * 
     * @param dips
     * @return
     */
    public static int dipToPx(float dips) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5.
        return (int) (dips * HardwareUtil.getDensity()+ 0.5f);
    }

    /**
     * 像素=》dpi 
     *
     * @param pxValue
     * @return
     */
    public static int px2dip(float pxValue) {
        // Uses the same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83,
        // truncated to 3.
        return (int) (pxValue / HardwareUtil.getDensity() + 0.5f);
    }

}
