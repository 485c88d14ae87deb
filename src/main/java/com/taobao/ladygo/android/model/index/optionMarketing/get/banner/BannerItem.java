/*
 * One serializable banner entry with a picture URL and a link; toString prints both.
 */
package com.taobao.ladygo.android.model.index.optionMarketing.get.banner;

import java.io.Serializable;

public class BannerItem implements Serializable {
	public String picUrl;
	public String href;

	@Override
	public String toString() {
		return "BannerItem{" +
				"picUrl='" + picUrl + '\'' +
				", href='" + href + '\'' +
				'}';
	}
}
