/*
 * Data part of the hot-patch reply, with a string support flag and the offered update items.
 * HotPatchBusiness treats only "true" as supported and reads just the first item of updateList.
 */
package com.taobao.updatecenter.query;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class HotPatchResultData implements IMTOPDataObject{
	
	private String useSupport;

	public String getUseSupport() {
		return useSupport;
	}

	public void setUseSupport(String useSupport) {
		this.useSupport = useSupport;
	}

	public List<HotPatchListItem> getUpdateList() {
		return updateList;
	}

	public void setUpdateList(List<HotPatchListItem> updateList) {
		this.updateList = updateList;
	}

	private List<HotPatchListItem> updateList;
}
