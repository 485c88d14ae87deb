/*
 * Base numbers for request types, one per business area. Every offset is COMMON_OFFSET plus a
 * multiple of 50. Types from different areas cannot collide as long as each area uses fewer than
 * 50 codes above its base.
 */
package com.taobao.jusdk.base.constants;

public class BusinessConstants {

	public static final int COMMON_OFFSET = 0;
	/**
	 * Not derived from COMMON_OFFSET, so changing COMMON_OFFSET would shift every other range but
	 * leave this one at 50.
	 */
	public static final int JU_STATISCTICS_OFFSET = 50;
	public static final int LOGIN_OFFSET = COMMON_OFFSET + 100;
	public static final int ALIPAY_OFFSET = COMMON_OFFSET + 150;

	public static final int MISCDATA_OFFSET = COMMON_OFFSET + 200;
	public static final int CATEGORY_OFFSET = COMMON_OFFSET + 250;
	public static final int ORDER_OFFSET = COMMON_OFFSET + 300;
	public static final int WDETAIL_OFFSET = COMMON_OFFSET + 400;
	/**
	 * Declared out of numeric order: ADDRESS_OFFSET (350) lies between ORDER_OFFSET (300) and
	 * WDETAIL_OFFSET (400).
	 */
	public static final int ADDRESS_OFFSET = COMMON_OFFSET + 350;
	public static final int JU_JOIN_OFFSET = COMMON_OFFSET + 450;
	public static final int TRADE_OFFSET = COMMON_OFFSET + 500;
	public static final int FEEDBACK_OFFSET = COMMON_OFFSET + 550;
	public static final int BANNER_OFFSET = COMMON_OFFSET + 600;

	public static final int CITY_OFFSET = COMMON_OFFSET + 650;
	public static final int JU_ITEM_OFFSET = COMMON_OFFSET + 700;
	public static final int SHOP_OFFSET = COMMON_OFFSET + 750;
	public static final int LOTTERY_OFFSET = COMMON_OFFSET + 800;
	public static final int OPTION_OFFSET = COMMON_OFFSET + 850;
	public static final int OPTION_ITEM_OFFSET = COMMON_OFFSET + 900;
	public static final int USER_COLLECT_OFFSET = COMMON_OFFSET + 950;
	public static final int WISH_OFFSET = COMMON_OFFSET + 1050;
	/**
	 * HISTORY_OFFSET (1000) sits below WISH_OFFSET (1050) despite being declared after it; check
	 * numeric values, not declaration order, when adding a range.
	 */
	public static final int HISTORY_OFFSET = COMMON_OFFSET + 1000;
	public static final int ALARM_OFFSET = COMMON_OFFSET + 1100;
	public static final int CAPTCHA_OFFSET = COMMON_OFFSET + 1150;
	public static final int USER_OFFSET = COMMON_OFFSET + 1200;
	public static final int CONFIGURABLE_OFFSET= COMMON_OFFSET + 1250;
	public static final int MSGBOX_OFFSET = COMMON_OFFSET + 1300;
	public static final int CHECKCODE_OFFSET = COMMON_OFFSET + 1400;
	/**
	 * RECOMMEND_OFFSET (1350) is below CHECKCODE_OFFSET (1400), so 1400 is the highest base in
	 * use.
	 */
	public static final int RECOMMEND_OFFSET = COMMON_OFFSET + 1350;
}
