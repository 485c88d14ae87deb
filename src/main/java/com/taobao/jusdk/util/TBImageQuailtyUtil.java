/*
 * Snaps a requested image size to the nearest entry of a fixed ascending size table.
 * getPicSizeFromCdn logs each request and delegates to binarySearchKey. Values outside the table's
 * range clamp to its ends, and values between entries go to the closer neighbour.
 */
package com.taobao.jusdk.util;

import android.util.Log;

public class TBImageQuailtyUtil {

	/**
	 * 个数19
	 */
	private static int[] CDN = new int[] { 24, 30, 40, 60, 64, 70, 90, 100,
			110, 128, 170, 230, 240, 250, 310, 430, 490, 640, 670 };

	public final static int CDN_SIZE_24 = 24;
	public final static int CDN_SIZE_30 = 30;
	public final static int CDN_SIZE_40 = 40;
	public final static int CDN_SIZE_60 = 60;
	public final static int CDN_SIZE_64 = 64;
	public final static int CDN_SIZE_70 = 70;
	public final static int CDN_SIZE_80 = 80;
	public final static int CDN_SIZE_90 = 90;
	public final static int CDN_SIZE_100 = 100;
	public final static int CDN_SIZE_110 = 110;
	public final static int CDN_SIZE_120 = 120;
	public final static int CDN_SIZE_128 = 128;
	public final static int CDN_SIZE_160 = 160;
	public final static int CDN_SIZE_170 = 170;
	public final static int CDN_SIZE_230 = 230;
	public final static int CDN_SIZE_240 = 240;
	public final static int CDN_SIZE_250 = 250;
	public final static int CDN_SIZE_310 = 310;
	public final static int CDN_SIZE_430 = 430;
	public final static int CDN_SIZE_490 = 490;
	public final static int CDN_SIZE_640 = 640;
	public final static int CDN_SIZE_670 = 670;
	public final static int CDN_SIZE_N1 = -1;

	public final static int CDN_SIZE_460 = 460;
	public final static int CDN_SIZE_400 = 400;
	public final static int CDN_SIZE_320 = 320;
	public final static int CDN_SIZE_200 = 200;
	public final static int CDN_SIZE_48 = 48;
	public final static int CDN_SIZE_72 = 72;

	/**
	 * Always returns a table entry, never targetSize itself unless it is one.
	 */
	public static int getPicSizeFromCdn(final int targetSize) {
		int size = binarySearchKey(CDN, targetSize);
		Log.d("getPicSizeFromCdn", "target size:" + targetSize + ",cdn size:"
				+ size);
		return size;
	}

	private static int binarySearchKey(int[] srcArray, int targetSize) {

		// The range checks also guarantee that startTag and endTag below always bracket the
		// target.
		if (targetSize >= srcArray[srcArray.length - 1]) {
			return srcArray[srcArray.length - 1];
		} else if (targetSize <= srcArray[0]) {
			return srcArray[0];
		} else {
			int startTag = 0;
			int endTag = srcArray.length - 1;
			int midTag = 0;
			while (startTag != endTag) {
				midTag = (startTag + endTag) / 2;
				int count = endTag - startTag;
				// 查找元素
				if (targetSize == srcArray[midTag]) {
					return srcArray[midTag];
				} else if (targetSize > srcArray[midTag]) {// 继续查找后半部分
					startTag = midTag;// 将中值赋于开始位置
				} else {// 继续查找前半部分
					endTag = midTag;// 将中值赋于结束位置
				}
				// When the bounds are adjacent, midTag equals startTag and no longer moves them,
				// so this break ends the loop.
				if (count <= 1) {
					break;
				}
			}
			int endTargett = srcArray[endTag];
			int startTargett = srcArray[startTag];
			// Picks endTag if it is closer than half the gap, using integer division. For example,
			// target 150 narrows to 128..170; the half gap is 21 and |170−150| is 20, so the
			// result is 170. Target 145 gives 25, which is not under 21, so the result is 128.
			// Ties go to the lower entry.
			return Math.abs((endTargett - startTargett) / 2) > Math
					.abs(endTargett - targetSize) ? endTargett : startTargett;
		}
	}
}
