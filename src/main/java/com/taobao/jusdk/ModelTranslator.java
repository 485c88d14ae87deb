/*
 * Converts server option trees (Option) into the app's category and brand models.
 * translateCategory maps Option nodes to CategoryMO recursively. translateBrand maps each Option
 * straight to a BrandModel. The two ...ToBrand methods walk a category or option list and keep
 * only nodes of type "btype". For those nodes, a value/cid of "1" turns each child into a brand,
 * and a value/cid of "2" turns the node itself into a brand. The brand fields taken from extend
 * are filled by the same mapping in translateBrand and in the "1" branches.
 */
package com.taobao.jusdk;

import api.mtop.ju.model.brand.BrandModel;
import api.mtop.ju.model.option.get.Option;

import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.model.CategoryMO;
import com.taobao.jusdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块转换器
 */
public class ModelTranslator {

	/**
	 * Marks a btype node whose children are the brands.
	 */
	public static final String BTYPE_MODEL_NORMAL = "1";// 普通品牌运营模式

	/**
	 * Marks a btype node that is itself a single brand.
	 */
	public static final String BTYPE_MODEL_MORE = "2";// 全网多属性品牌

	/**
	 * A null input gives an empty list, so every CategoryMO built here has a non-null children
	 * list, even at the leaves.
	 */
	public static ArrayList<CategoryMO> translateCategory(ArrayList<Option> ops) {
		ArrayList<CategoryMO> result = new ArrayList<CategoryMO>();
		if (ops != null) {
			for (Option op : ops) {
				CategoryMO m = new CategoryMO();
				m.type = op.type;
				m.cid = op.value;
				m.optStr = op.optStr;
				m.name = op.displayName;
				// A value of "-1" flags the node as the "all" entry.
				m.isAll = "-1".equals(op.value);
				m.children = translateCategory(op.children);
				m.extend = op.extend;
				try {
					// A missing or non-numeric count leaves itemCount at its default instead of
					// aborting the whole translation.
					m.itemCount = Integer.parseInt(op.count);
				} catch (Exception e) {
				}
				result.add(m);
				if (op.children != null) {
				}
			}
		}
		return result;
	}

	public static ArrayList<BrandModel> translateBrand(ArrayList<Option> ops) {
		ArrayList<BrandModel> result = new ArrayList<BrandModel>();
		if (ops != null) {
			for (Option op : ops) {
				BrandModel b = new BrandModel();
				b.code = op.optStr;
				if (op.extend != null) {
					b.itemCount = op.extend.soldCount;
					// The discount is divided by 100 before being turned into text, e.g. 850
					// becomes "8.5".
					b.juDiscount = String.valueOf(op.extend.lowestDiscount / 100.0f);
					b.juBanner = EnvConfig.getBrandImageFullPath(op.extend.wlBannerImgUrl);
					b.juLogo = EnvConfig.getBrandImageFullPath(op.extend.brandLogoUrl);
					b.juSlogo = op.extend.wlBrandDesc;
					b.online = op.extend.online;
					// Only the parsed long is kept for the start time. The end time keeps both the
					// raw string and the long.
					if (op.extend.onlineStartTime != null) {
						b.onlineStartTimeLong = StringUtil.convertToLong(op.extend.onlineStartTime);
					}
					if (op.extend.onlineEndTime != null) {
						b.onlineEndTime = op.extend.onlineEndTime;
						b.onlineEndTimeLong = StringUtil.convertToLong(op.extend.onlineEndTime);
					}
				}
				// The name comes from displayName even when extend is null, in which case the
				// brand carries only code and name.
				b.name = op.displayName;
				result.add(b);
			}
		}
		return result;
	}

	/**
	 * {@link CategoryMO} -> {@link BrandModel} 拆分类型为btype的节点并将节点转为品牌
	 **/
	public static ArrayList<BrandModel> translateCategoryToBrand(ArrayList<CategoryMO> ops) {
		ArrayList<BrandModel> result = new ArrayList<BrandModel>();
		CategoryMO option;
		if (ops != null) {
			for (CategoryMO temop : ops) {
				option = temop;
				// Nodes whose type is anything other than "btype" are skipped, along with their
				// whole subtree.
				if (option.type != null && option.type.equals("btype")) {
					if (option.cid != null && option.cid.equals(BTYPE_MODEL_NORMAL)) {
						List<CategoryMO> children = option.children;
						// Iterated without a null check. Lists built by translateCategory always
						// have a non-null children list.
						for (CategoryMO child : children) {
							BrandModel b = new BrandModel();
							b.code = child.optStr;
							if (child.extend != null) {
								b.itemCount = child.extend.soldCount;
								b.juDiscount = String.valueOf(child.extend.lowestDiscount / 100.0f);
								b.juBanner = EnvConfig.getBrandImageFullPath(child.extend.wlBannerImgUrl);
								b.juLogo = EnvConfig.getBrandImageFullPath(child.extend.brandLogoUrl);
								b.juSlogo = child.extend.wlBrandDesc;
								b.online = child.extend.online;
								if (child.extend.onlineStartTime != null) {
									b.onlineStartTimeLong = StringUtil.convertToLong(child.extend.onlineStartTime);
								}
								if (child.extend.onlineEndTime != null) {
									b.onlineEndTime = child.extend.onlineEndTime;
									b.onlineEndTimeLong = StringUtil.convertToLong(child.extend.onlineEndTime);
								}
							}

							b.name = child.name;
							result.add(b);

						}
					} else if (option.cid != null && option.cid.equals(BTYPE_MODEL_MORE)) {
						// A single-brand node copies only code, name and the already-parsed
						// itemCount. The extend-based fields stay unset.
						BrandModel b = new BrandModel();
						b.code = option.optStr;
						b.name = option.name;
						b.itemCount = option.itemCount;
						result.add(b);
					}
				}
			}
		}
		return result;
	}

	/**
	 * {@link Option} -> {@link BrandModel} 拆分类型为btype的节点并将节点转为品牌
	 **/
	public static ArrayList<BrandModel> translateOptionToBrand(ArrayList<Option> ops) {
		ArrayList<BrandModel> result = new ArrayList<BrandModel>();
		Option option;
		if (ops != null) {
			for (Option temop : ops) {
				option = temop;
				if (option.type != null && option.type.equals("btype")) {
					if (option.value != null && option.value.equals(BTYPE_MODEL_NORMAL)) {
						// Unlike the CategoryMO version, a null children list here is swapped for
						// an empty one, so the node contributes no brands.
						List<Option> children = option.children != null ? option.children : new ArrayList<Option>();
						for (Option child : children) {
							BrandModel b = new BrandModel();
							b.code = child.optStr;
							if (child.extend != null) {
								b.itemCount = child.extend.soldCount;
								b.juDiscount = String.valueOf(child.extend.lowestDiscount / 100.0f);
								b.juBanner = EnvConfig.getBrandImageFullPath(child.extend.wlBannerImgUrl);
								b.juLogo = EnvConfig.getBrandImageFullPath(child.extend.brandLogoUrl);
								b.juSlogo = child.extend.wlBrandDesc;
								b.online = child.extend.online;
								if (child.extend.onlineStartTime != null) {
									b.onlineStartTimeLong = StringUtil.convertToLong(child.extend.onlineStartTime);
								}
								if (child.extend.onlineEndTime != null) {
									b.onlineEndTime = child.extend.onlineEndTime;
									b.onlineEndTimeLong = StringUtil.convertToLong(child.extend.onlineEndTime);
								}
							}

							b.name = child.displayName;
							result.add(b);

						}
					} else if (option.value != null && option.value.equals(BTYPE_MODEL_MORE)) {
						BrandModel b = new BrandModel();
						b.code = option.optStr;
						b.name = option.displayName;
						try {
							// As in translateCategory, a bad count leaves itemCount at its
							// default, and the brand is still added.
							b.itemCount = Integer.parseInt(option.count);
						} catch (Exception e) {
						}
						result.add(b);
					}
				}
			}
		}
		return result;
	}
}
