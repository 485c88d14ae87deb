/*
 * Wraps the navigation list returned as data by the index option response.
 */
package com.taobao.ladygo.android.model.index.option.get;

import java.util.ArrayList;

public class OptionMo {
	public ArrayList<NavItem> navList;
}
