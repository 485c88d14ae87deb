/*
 * Body holder for the patch query: MtopConvert fills data through setData, and getData narrows
 * BaseOutDo's result type.
 */
package com.taobao.updatecenter.query;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of mtop.taobao.client.getHotPatchUpdate.
 */
public class HotPatchInfoResponse extends BaseOutDo {

	private HotPatchResultData data;

	@Override
	public HotPatchResultData getData() {
		return data;
	}

	public void setData(HotPatchResultData data) {
		this.data = data;
	}
}
