/*
 * Holds one navigation entry of the index option response: type, display name, value, count,
 * option string, icon URL and nested parameters, all seven printed by toString on one line.
 */
package com.taobao.ladygo.android.model.index.option.get;

import java.io.Serializable;

public class NavItem implements Serializable {
		public String type;
		public String displayName;
		public String value;
		public String count;
		public String optStr;
		public String iconUrl;
		public Params params;

		/**
		 * Serializable like the outer class, so a NavItem with params set can be serialized whole.
		 */
		public static class Params implements Serializable {
			public String category;
			public String subjectId;
		}

	@Override
	public String toString() {
		return "IndexNavItem{" +
				"type='" + type + '\'' +
				", displayName='" + displayName + '\'' +
				", value='" + value + '\'' +
				", count='" + count + '\'' +
				", optStr='" + optStr + '\'' +
				", params=" + params + '\'' +
				", iconUrl=" + iconUrl +
				'}';
	}
}
