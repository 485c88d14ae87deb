/*
 * Plain serializable holder of an item picture's background, foreground, feature texts and selling
 * points.
 */
package com.taobao.jusdk.model.detail;

import java.io.Serializable;
import java.util.ArrayList;

public class PicFeature implements Serializable{
	
    public String background;
	
	public String foreground;
	
	public ArrayList<String> itemFeatures;
	
	public ArrayList<String> sellingPoints;
	
}
