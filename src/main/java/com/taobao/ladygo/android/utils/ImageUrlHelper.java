/*
 * Builds image URLs with CDN size and quality suffixes of the form "_<w>x<h><quality>.jpg". Sizes
 * and qualities come from a lazily loaded config map. Lookups try the current network type's
 * section first and fall back to "base", then read a density key or "Q", and then, if given, the
 * image Type's key. getImageSizeAndQuality and processUrl read the current network type and screen
 * density before the lookup. picUrlProcess rewrites an existing URL's size suffix in place, and
 * the config map is cached in a static field once a load returns non-null.
 */
package com.taobao.ladygo.android.utils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.util.TBImageQuailtyUtil;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.miscdata.MiscDataHelper;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Title: ImageUrlHelper.java
 * @Package com.taobao.ladygo.android.utils
 * @Description:  图片url处理
 */

public class ImageUrlHelper {
	public static final int NO_CJ = 0;
	public static final int XZ = 1;
	public static final int XC = 2;

	private static final String SUFFIX_JPG = ".jpg";

	
	public static final String QUALITY_Q50 = "q50";
	public static final String QUALITY_Q75 = "q75";
	public static final String QUALITY_Q90 = "q90";
	
	/**
	 * A null value means no map is loaded yet; getImageUrlConfigs tries to load again on every
	 * call until it gets a map.
	 */
	public static Map<String, Object> mImageUrlConfigs;

	/**
	 * Only URLs containing "taobao" or "alicdn" are changed; any other URL, and null, comes back
	 * as given.
	 */
	public static String picUrlProcess(String url, String wh, String quality) {
		if (url != null && (url.contains("taobao") || url.contains("alicdn"))) {
			String newUrl = new String(url);
			// Everything from the first character with code 124 onward is dropped; a match at
			// index 0 is ignored.
			int sep = newUrl.indexOf(124);
			if (sep > 0) {
				newUrl = newUrl.substring(0, sep);
			}

			newUrl = newUrl.replace(" ", "");
			// Matches each "_<digits>x<digits>.jpg" run, and replaceAll rewrites every match, not
			// only the last one.
			Pattern p = Pattern.compile("_\\d+x\\d+\\.jpg", 2);
			Matcher m = p.matcher(newUrl);
			if (wh != null) {
				StringBuilder sb = new StringBuilder("_").append(wh)
						.append(com.taobao.jusdk.util.StringUtil.isEmpty(quality) ? "" : quality)
						.append(".jpg");
				// Example: "a_100x100.jpg" with wh "200x200" and quality "q75" becomes
				// "a_200x200q75.jpg"; "a.png" becomes "a.png_200x200q75.jpg".
				if (m.find()) {
					newUrl = m.replaceAll(sb.toString());
				} else {
					newUrl = newUrl + sb.toString();
				}
			}
			return newUrl;
		}
		return url;
	}

	/**
	 * Passes a null quality, so the suffix carries only the size.
	 */
	private static String picUrlProcess(String url, String wh) {
		return picUrlProcess(url, wh, null);
	}
	
	/**
	 * 获取图片全路径(不要自己拼接prefixImageUrl,prefixImageUrl根据正式环境/日常/预发布不一样)
	 * Prefix:  EnvConfig.getImageServerPrefix()
	 */
	public static String getImageFullPath(String file) {
		// EnvConfig picks the server prefix from the file itself, so callers pass the bare path.
		return EnvConfig.getImageServerPrefix(file)+file;
	}
	
	/**
	 * 获取图片全路径(不要自己拼接prefixImageUrl,prefixImageUrl根据正式环境/日常/预发布不一样)
	 * Prefix:  EnvConfig.getImageServerPrefix()
	 */
	public static String getImageFullPath(String file,Type type) {
		// Same as the one-argument form, plus the configured size and quality suffix for the given
		// Type.
		return EnvConfig.getImageServerPrefix(file)+file+getImageSizeAndQuality(type);
	}
	
	/**
	 * 添加图片长宽
	 */
	public static String addImageCdnSizePath(String url, Type type) {
		return url + getImageSizeAndQuality(type);
	}
	
	/**
	 * 获取图片全路径(不要自己拼接prefixImageUrl,prefixImageUrl根据正式环境/日常/预发布不一样)
	 * Prefix:  EnvConfig.getImageServerPrefix()
	 */
	public static String getImageFullPath(String file, int w, int h) {
		return EnvConfig.getImageServerPrefix(file)+file+getImageSizeAndQuality(w, h);
	}
	
	/**
	 * 获取图片全路径(不要自己拼接prefixImageUrl,prefixImageUrl根据正式环境/日常/预发布不一样)
	 * Prefix:  EnvConfig.getImageServerPrefix()
	 */
	public static String getImageMediumFullPath(String file,Type type) {
		// Builds exactly the same string as getImageFullPath(file, type).
		return EnvConfig.getImageServerPrefix(file)+file+getImageSizeAndQuality(type);
	}
	
	/**
	 * 按长宽中较大者取CDN支持的尺寸，并拼接配置的图片质量
	 */
	public static String getImageSizeAndQuality(int w, int h) {
		NetworkUtil.NetworkType type =  NetworkUtil.getCurrentType();
		// Unlike the Type-based methods, this passes the save-traffic flag as ismobile, which
		// picks the second entry of the quality list when that list has two or more entries.
		boolean inSaveTrafficMode = LadygoApp.getApp().getCachedVariables().isInSaveTrafficMode();
		String quaility = getConfigedImageQuaility(type, inSaveTrafficMode);

		// The larger side is used so that the square CDN size covers both dimensions; e.g. w=300,
		// h=500 passes 500 to getPicSizeFromCdn, and the suffix becomes "_NxN<quality>.jpg" with
		// the N it returns.
		int target = Math.max(w, h);
		
		int currentWH = TBImageQuailtyUtil.getPicSizeFromCdn(target);
		String wh = currentWH + "x" + currentWH;

		return "_" + wh + quaility + SUFFIX_JPG;
	}
	
	/**
	 * 按网络类型、屏幕密度和图片类型取配置的尺寸和质量
	 */
	public static String getImageSizeAndQuality(ImageUrlHelper.Type type){
		NetworkUtil.NetworkType networkType =  NetworkUtil.getCurrentType();
		String density = String.valueOf(HardwareUtil.getDensity());
		// ismobile is false, so the first list entry is always used here.
		String quaility = getConfigedImageQuaility(networkType, false);
		
		String wh = getConfigedImageSize(networkType, density, type, false);
		
		// With no size configured for this Type, the suffix carries only the quality, e.g.
		// "_q75.jpg", or "_.jpg" when no quality is configured either.
		if (wh != null) {
			return "_" + wh + quaility + SUFFIX_JPG;
		} 
		return "_" + quaility + SUFFIX_JPG;
	}
	
	/**
	 * 对一个图片链接按配置的尺寸和质量做处理
	 */
	public static String processUrl(String src, Type type){
		NetworkUtil.NetworkType networkType =  NetworkUtil.getCurrentType();
		String density = String.valueOf(HardwareUtil.getDensity());
		String quaility = getConfigedImageQuaility(networkType, false);
		
		String wh = getConfigedImageSize(networkType, density, type, false);
		// If no size is configured, wh is null and picUrlProcess only trims at the cut character
		// and removes spaces.
		return picUrlProcess(src, wh, quaility);
	}
	
	/**
	 * "" when no quality is configured, so the suffixes built from it carry none.
	 */
	private static String getConfigedImageQuaility(NetworkUtil.NetworkType type, boolean ismobile){
		Map<String, Object> configedImageUrls = getImageUrlConfigs();
		// Quality sits under the key "Q" inside a network section, beside the density keys.
		String quality = configedImageUrls!=null?getConfigedValue(configedImageUrls, type.getType(), "Q", null, ismobile):null;
		return quality != null ? quality : "";
	}
	
	private static String getConfigedImageSize(NetworkUtil.NetworkType type,String density, ImageUrlHelper.Type imageType, boolean ismobile){
		Map<String, Object> configedImageUrls = getImageUrlConfigs();
		return configedImageUrls!=null?getConfigedValue(configedImageUrls, type.getType(), density, imageType, ismobile):null;
	}
	
	/**
	 * The current network section is tried first, and "base" is tried only when that lookup yields
	 * null; e.g. a network section lacking the density key falls back to base's value for that
	 * key.
	 */
	private static String getConfigedValue(Map<String, Object> data, String type, String density, ImageUrlHelper.Type imageType, boolean ismobile){
		String result = null;
		if(data!=null){
			result = _getConfigedValue(data, type, density, imageType, ismobile);
			if(result==null)
				result = _getConfigedValue(data, "base", density, imageType, ismobile);
		}
		return result;
	}
	
	/**
	 * The value found may be a list, which gives index 0, or index 1 when ismobile is true and the
	 * list has two or more entries. It may also be a JSONObject keyed by Type name that holds such
	 * a list.
	 */
	private static String _getConfigedValue(Map<String, Object> data, String type, String key, ImageUrlHelper.Type imageType, boolean ismobile){
		Object d = null;
		if(data.containsKey(type)){
			try {
				// If a section is not a JSONObject, the cast throws; the exception is caught and d
				// stays null.
				JSONObject sizes = (JSONObject)data.get(type);
				if(sizes.containsKey(key)){
					d = sizes.get(key);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(d!=null){
			if(d instanceof List){
				@SuppressWarnings("unchecked")
				List<String> qs = (List<String>)d;
				if(qs!=null&&qs.size()>0){
					// For ["q75","q50"], ismobile false gives "q75" and true gives "q50"; a
					// one-entry list gives that entry either way.
					return ismobile==false?qs.get(0):(qs.size()>1?qs.get(1):qs.get(0));
				}
			}else if(d instanceof JSONObject&&imageType!=null){
				JSONObject sizes = (JSONObject)d;
				@SuppressWarnings("unchecked")
				List<String> imageSizes = (List<String>)sizes.get(imageType.getType());
				if(imageSizes!=null&&imageSizes.size()>0){
					d = ismobile==false?imageSizes.get(0):(imageSizes.size()>1?imageSizes.get(1):imageSizes.get(0));
				}
			}
		}
		// A plain string value passes straight through. An empty list, or a JSONObject with no
		// entry for the Type, is not a String and yields null.
		return d instanceof String ? String.valueOf(d):null;
	}
	
	private static Map<String, Object> getImageUrlConfigs(){
		if(mImageUrlConfigs == null)
			mImageUrlConfigs = MiscDataHelper.getSaveTrafficCongifs();
		
		return mImageUrlConfigs;
	}
	
	private static String getBigImageSuffix() {
		String r="_240x240Q90";
		NetworkUtil.NetworkType type =  NetworkUtil.getCurrentType();
		if(HardwareUtil.getScreenWidth() <= 480 ) {
			switch (type) {
			case NETWORK_2G:
				r="_240x240Q90";
				break;

			case NETWORK_3G:
			case NETWORK_4G:
			case NETWORK_WIFI:
				r="_400x400Q90";
				break;

			default:
				break;
			}
		}
		else {
			switch (type) {
			case NETWORK_NONE:
				break;
			case NETWORK_2G:
				r="_320x320Q90";
				break;

			case NETWORK_3G:
			case NETWORK_4G:
			case NETWORK_WIFI:
				r="_670x670Q90";
				break;

			default:
				r ="_430x430Q90";
				break;
			}
		}
		
		return r+SUFFIX_JPG;
	}
	
	private static String getSmallImageSuffix() {
		NetworkUtil.NetworkType type =  NetworkUtil.getCurrentType();
		String r= "";
		if(HardwareUtil.getScreenWidth() <= 480 ) {	
			switch (type) {
				case NETWORK_NONE:
					r="_120x120Q90";
					break;
				case NETWORK_2G:
					r="_80x80Q90";
					break;

				case NETWORK_3G:
				case NETWORK_4G:
				case NETWORK_WIFI:
					r="_120x120Q90";
					break;
	
				default:
					r="_120x120Q90";
					break;
			}
		}
		else {
			switch (type) {
			case NETWORK_NONE:
				r="_160x160Q90";
				break;
			case NETWORK_2G:
				r="_120x120Q90";
				break;
			
			case NETWORK_3G:
			case NETWORK_4G:
			case NETWORK_WIFI:
				r="_160x160Q90";
				break;
			default:
				r="_160x160Q90";
				break;
			}
		}
		
		return r+SUFFIX_JPG;
	}

	
	/**
	 * Each constant's string is the key looked up, via getType, inside a density entry of the
	 * config.
	 */
	public enum Type{
		BANNER("banner"), OPERATE_4("operate_4"), OPERATE_3("operate_3"),
		OPERATE_3_2("operate_3_2"), OPERATE_3_1("operate_3_1"), LIST_ITEM(
			"list_item"), LIST_ITEM_MID("list_item_mid"), LIST_ITEM_BIG(
			"list_item_big"), LIST_ITEM_MARK("list_item_mark"), SPLASH(
			"splash"), POPMENU("popmenu"), CHECKCODE("checkcode"), CAPTCHA(
			"captcha"), CAT_ICON("cat_icon"), BRAND_LIST_ITEM("brand_list_item"), BRAND_LIST_ITEM_LOGO(
			"brand_list_item_logo"), BARND_CAT_BG("brand_cat_bg"), BRAND_DETAIL_BANNER(
			"brand_detail_banner"), BRAND_DETAIL_LOGO("brand_detail_logo"), FLOAT_BIG(
			"float_big"), TRADE_ITEM("trade_item"), TRADE_SHOP_ICON(
			"trade_shop_icon"), TRADE_ORDER_BOND("trade_order_bond"), TRADE_ORDER_INFO(
			"trade_order_info"), ITEMDETAIL_PIC("itemdetail_pic"), ITEMDETAIL_COMMENT_HEAD(
			"itemdetail_comment_head"), ITEMDETAIL_3D_GALLERY(
			"itemdetail_3d_gallery"), ITEMDETAIL_SHARE("itemdetail_share"), ITEMDETAIL_DESC(
			"itemdetail_desc"), ITEMDETAIL_LIST_DISPLAY(
			"itemdetail_list_display"), ITEMDETAIL_SINGLE_DISPLAY(
			"itemdetail_single_display"), ITEMDETAIL_SKU("itemdetail_sku"), ITEMDETAIL_TBDETAIL(
			"itemdetail_tbdetail"), ORDER_VERIFY("order_verify"), PREORDER_DETAIL(
			"preorder_detail"), BOX_ZDQ("box_zdq");
		
		String type;
		Type(String type){
			this.type = type;
		}
		
		public String getType(){
			return type;
		}
	}
}
