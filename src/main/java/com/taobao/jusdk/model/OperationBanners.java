/*
 * Holds a list of banners with a count, each banner naming an image and an action type with its
 * MapData payload.
 */
package com.taobao.jusdk.model;

import java.util.ArrayList;

public class OperationBanners extends BaseMO {
	private static final long serialVersionUID = 1L;
	public ArrayList<OperationBanner> model;
	public int itemCount;
	public static class OperationBanner {
		public String name;
		public String image;
		public String actionType;
		public MapData actionData;
	}
}
