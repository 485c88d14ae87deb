/*
 * Builds ACTION_SEND intents carrying plain text with a subject and body. The item variants check
 * that the name, both prices and both ids are present. They then write a promotional message with
 * the two prices formatted as yuan and a detail link built from the activity id. The message is
 * shortened step by step to try to stay within 140 characters.
 */
package com.taobao.ladygo.android.utils;

import android.content.Intent;

import com.taobao.jusdk.model.detail.DetailItemTO;

public class ShareUtil {

    public static Intent buildSimpleShareIntent(String tip, String msg) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, tip);
        share.putExtra(Intent.EXTRA_TEXT, msg);
        return share;
    }

    /**
     * 解析DetailItemTO包装成intent。
     * 
     * @param juItem 分享的宝贝信息
     * @return 待分享的Intent
     */
    public static Intent buildItemShareIntent(DetailItemTO juItem) {
        // The link uses juItem.id as the activity id, not itemId. A null item yields a null
        // intent.
        if (null != juItem) {
            return buildItemShareIntent(juItem.shortName, juItem.originalPrice, juItem.activityPrice, juItem.itemId,
                    juItem.id);
        }
        return null;
    }

    /**
     * 分享宝贝信息
     * 
     * @param shortName 宝贝简称
     * @param originalPrice 原价
     * @param activityPrice 现价
     * @param itemId 宝贝id
     * @param juId 活动id
     * @return Intent
     */
    public static Intent buildItemShareIntent(String shortName, Long originalPrice, Long activityPrice, Long itemId, Long juId) {
        Intent share = null;
        // Any missing field yields null, so callers must handle a null intent.
        if (StringUtil.isEmpty(shortName) || originalPrice == null || activityPrice == null || itemId == null
                || juId == null) {
            return share;
        }
        String tip = "好友分享";
        // Prices are formatted without a symbol: 13900 and 9900 give "原价139.00，现在只要99.00".
        String oriContent = "【" + shortName + "】原价" + PriceFormater.formatNoSymbolLong(originalPrice) + "，" + "现在只要"
                + PriceFormater.formatNoSymbolLong(activityPrice);
        String detailUrl = "http://item.example/view?id=" + juId;
        String msg = "物价涨不涨，跟我没啥关系。它涨的再凶，咱学会省钱之道不就好了嘛。刚在聚划算买了" + oriContent + "，省下来的钱，就等着进俺滴小金库噜！" + detailUrl;
        // The first fallback drops the opening sentence. The second also drops the closing phrase.
        // The second form is used even if it is still over 140 characters, for example with a long
        // name.
        if (msg.length() > 140) {
            msg = "刚在聚划算买了" + oriContent + "，省下来的钱，就等着进俺滴小金库噜！" + detailUrl;
        }
        if (msg.length() > 140) {
            msg = "刚在聚划算买了" + oriContent + "。" + detailUrl;
        }
        share = buildSimpleShareIntent(tip, msg);
        return share;
    }
}
