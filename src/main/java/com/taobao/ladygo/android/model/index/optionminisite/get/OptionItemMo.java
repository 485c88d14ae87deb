/*
 * Payload of the index minisite response: tracking parameters and the list of minisite entries.
 */
package com.taobao.ladygo.android.model.index.optionminisite.get;

import com.taobao.jusdk.usertrack.UTTrackParams;

import java.util.ArrayList;

public class OptionItemMo {
	public UTTrackParams trackParams;
	public ArrayList<IndexItem> minisiteList;
}
