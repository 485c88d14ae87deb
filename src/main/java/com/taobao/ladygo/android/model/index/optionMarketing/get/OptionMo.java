/*
 * Groups the marketing modules of the index page response: a banner list, a seckill session block,
 * a price module and a guess module, each left null until assigned.
 */
package com.taobao.ladygo.android.model.index.optionMarketing.get;

import com.taobao.ladygo.android.model.index.optionMarketing.get.banner.BannerItem;
import com.taobao.ladygo.android.model.index.optionMarketing.get.guess.GuessItem;
import com.taobao.ladygo.android.model.index.optionMarketing.get.price.PriceItem;
import com.taobao.ladygo.android.model.index.optionMarketing.get.session.SessionItem;

import java.util.ArrayList;

public class OptionMo {
	public ArrayList<BannerItem> bannerList;
	public SessionItem secKillModel;
	public PriceItem priceModule;
	public GuessItem guessModule;
}
