/*
 * One extra entry of the minisite option response, with type, value, count, option string and a
 * nested Params holding one extra string; toString prints all five fields.
 */
package com.taobao.ladygo.android.model.minisite.option.get;

import java.io.Serializable;

public class ExtraItem implements Serializable {
		public String type;
		public String value;
		public String count;
		public String optStr;
		public Params params;


		public static class Params implements Serializable {
			public String extra;
		}

	@Override
	public String toString() {
		return "ExtraItem{" +
				"type='" + type + '\'' +
				", value='" + value + '\'' +
				", count='" + count + '\'' +
				", optStr='" + optStr + '\'' +
				", params=" + params +
				'}';
	}
}
