/*
 * Minisite info block: a name, start and end times, and promotion text.
 */
package com.taobao.ladygo.android.model.minisite.option.get;

import java.io.Serializable;

public class InfoTo implements Serializable{
	public String name;

	/**
	 * Kept as strings, not dates.
	 */
	public String starttime;
	public String endtime;
	public String promotion;

	@Override
	public String toString() {
		return "InfoTo{" +
				"name='" + name + '\'' +
				", starttime=" + starttime +
				", endtime=" + endtime +
				'}';
	}
}
