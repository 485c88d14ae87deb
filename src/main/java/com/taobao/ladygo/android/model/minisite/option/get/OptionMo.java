/*
 * Payload of the minisite option response: info block, item list, and navigation, extra and sort
 * entries.
 */
package com.taobao.ladygo.android.model.minisite.option.get;

import com.taobao.ladygo.android.model.minisite.optionitem.get.MinisiteItem;

import java.util.ArrayList;

public class OptionMo {
	public InfoTo infoTO;
	public ArrayList<MinisiteItem> itemList;
	public ArrayList<NavItem> navList;
	public ArrayList<ExtraItem> extraList;
	public ArrayList<SortItem> sortList;
}
