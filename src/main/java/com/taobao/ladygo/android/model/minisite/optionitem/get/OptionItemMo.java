/*
 * Response payload holding the user-track parameters and the returned list of MinisiteItem
 * entries.
 */
package com.taobao.ladygo.android.model.minisite.optionitem.get;

import com.taobao.jusdk.usertrack.UTTrackParams;

import java.util.ArrayList;

public class OptionItemMo {

    public UTTrackParams trackParams;

    public ArrayList<MinisiteItem> itemList;

}
