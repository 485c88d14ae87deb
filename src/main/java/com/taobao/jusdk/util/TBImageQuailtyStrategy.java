/*
 * Holds three private, ascending image size tables, the counts noted above each, and public size
 * constants for callers. The constants include sizes absent from the main table and a −1 value, so
 * a constant is not always a table entry.
 */
package com.taobao.jusdk.util;

public class TBImageQuailtyStrategy {

	/**
	 * 个数22
	 */
	private static int[] CDN = new int[] { 24, 30, 40, 60, 64, 70, 80, 90,
			100, 110, 120, 128, 160, 170, 230, 240, 250, 310, 430, 490, 640,
			670 };

	/**
	 * 个数10
	 */
	private static int[] CDN10000Width = new int[] { 110, 150, 170, 220, 240,
			290, 450, 570, 580, 620 };

	/**
	 * 个数4
	 */
	private static int[] CDN10000Height = new int[] { 170, 220, 340, 500 };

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
	/**
	 * −1 is the only non-positive size constant.
	 */
	public final static int CDN_SIZE_N1 = -1;
	/**
	 * 460, 400, 320, 200, 48 and 72 appear in none of this class's tables.
	 */
	public final static int CDN_SIZE_460 = 460;
	public final static int CDN_SIZE_400 = 400;
	public final static int CDN_SIZE_320 = 320;
	public final static int CDN_SIZE_200 = 200;
	public final static int CDN_SIZE_48 = 48;
	public final static int CDN_SIZE_72 = 72;

}
