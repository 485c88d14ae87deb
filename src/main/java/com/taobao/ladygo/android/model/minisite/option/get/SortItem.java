/*
 * One sort choice of the minisite option response: value, type, count, option string and a Params
 * holding a single sort string; toString prints all five fields.
 */
package com.taobao.ladygo.android.model.minisite.option.get;

import java.io.Serializable;

public class SortItem implements Serializable {
		public String value;
		public String type;
		public String count;
		public String optStr;
		public Params params;

	@Override
	public String toString() {
		return "SortItem{" +
				"type='" + type + '\'' +
				", value='" + value + '\'' +
				", count='" + count + '\'' +
				", optStr='" + optStr + '\'' +
				", params=" + params +
				'}';
	}
		public static class Params implements Serializable {
			public String sort;
		}

}
