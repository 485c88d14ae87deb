/*
 * Data holder for a custom pull-to-refresh animation: background and frame image URLs, frame
 * duration, and position-and-size arrays, passed to the header through setConfigAndAnima.
 */
package com.taobao.jusdk.widget.pulltorefresh;

import java.util.List;

public class PullRefreshAnimaConfig {

    /**
     * 背景图片URL
     */
    public String bgPic;

    /**
     * 动画图片URL列表
     */
    public List<String> pics;

    /**
     * image动画的时间
     */
    public int duration;

    /**
     * 动画显示的位置和大小
     */
    public float[] animationPos;

    /**
     * 背景图片的位置和大小
     */
    public float[] bgPos;

}
