/*
 * Request object for the mtop hot-patch update query. It carries the API name and version, device
 * brand, model and API level, a network-status code, the main version, the business group, and a
 * packed plugin list. HotPatchBusiness fills it through the setters and hands it to the mtop
 * builder. setPluginList turns a list of HotPatchListItem into one semicolon-separated string.
 */
package com.taobao.updatecenter.query;

import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

// 请求实体
public class GetHotpatchUpdateInfoRequest implements IMTOPDataObject
{
	// API name
	public String API_NAME = "mtop.taobao.client.getHotPatchUpdate";

	// 版本号
	public String VERSION = "1.0";
	// 品牌
	public String brand;
	// 系统版本
	public String apiLevel;
	// 网络环境
	private String netStatus;
	
	private String model;
	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getApiLevel() {
		return apiLevel;
	}

	public void setApiLevel(String apiLevel) {
		this.apiLevel = apiLevel;
	}

	public String getNetStatus() {
		return netStatus;
	}

	public void setNetStatus(String netStatus) {
		this.netStatus = netStatus;
	}

	// 主屏版本
	public String mainVersion;

	public String getMainVersion() {
		return mainVersion;
	}

	public void setMainVersion(String mainVersion) {
		this.mainVersion = mainVersion;
	}

	// 所属业务组
	public String group = "taobao_plugin";

	// 插件信息列表：比如tb_ocr@1.0.0.7;tb_maf@1.0.0.8; 注意用半角分号间隔
	public String pluginList;

	/**
	 * 指定api是否需要ecode参数
	 */
	public boolean NEED_ECODE = false;

	/**
	 * 指定api是否需要session
	 */
	public boolean NEED_SESSION = false;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	// get方法

	public String getVersion() {
		return VERSION;
	}

	public String getApiName() {
		return API_NAME;
	}

	public void setPluginList(List<HotPatchListItem> localPluginInfoList) {
		if (localPluginInfoList == null || localPluginInfoList.isEmpty()) {
			return;
		}

		String tmp = "";
		for (HotPatchListItem info : localPluginInfoList) {
			String bundle  = info.getName();
			String locVersion = info.getLocVersion();
			if (StringUtils.isEmpty(bundle) || StringUtils.isEmpty(locVersion))
				continue;
			
			tmp += bundle + "@" + locVersion + ";";
		}
		// If every item was skipped, tmp stays empty and pluginList keeps its previous value,
		// usually null. Otherwise the substring drops the single trailing ";" that the loop always
		// appends.
		if (!tmp.isEmpty()) {
			pluginList = tmp.substring(0, tmp.length() - 1);//去掉末尾分号
		}
	}

	public String getPluginList() {
		return pluginList;
	}

}
