/*
 * Navigation entry of the minisite option response; children holds nested NavItems, so entries can
 * form a tree, and Params carries a category string.
 */
package com.taobao.ladygo.android.model.minisite.option.get;

import java.io.Serializable;
import java.util.ArrayList;

public class NavItem implements Serializable {
		public String type;
		public String displayName;
		public String value;
		public String count;
		public String optStr;
		/**
		 * Sub-entries of the same type; toString does not descend into them.
		 */
		public ArrayList<NavItem> children;
		public Params params;

		public static class Params implements Serializable {
			public String category;
		}

	@Override
	public String toString() {
		return "NavListItem{" +
				"type='" + type + '\'' +
				", displayName='" + displayName + '\'' +
				", value='" + value + '\'' +
				", count='" + count + '\'' +
				", optStr='" + optStr + '\'' +
				", params=" + params +
				'}';
	}
}
