/*
 * Formats prices held as integer cents into yuan text, optionally prefixed with the fullwidth ￥
 * sign, and into SpannableStrings that size the symbol, integer part and decimals differently. The
 * double-based methods go through String.format. The Long-based methods build the text with
 * integer division and remainder. formatSmallPrice and formatPrice apply the same colour and size
 * spans to already formatted text. formatTmallPoint and getFormatedTmallPointInItemDetail style
 * point counts.
 */
package com.taobao.ladygo.android.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class PriceFormater {
    /**
     * 将13900 这种金额（long）转成139.00
     */
    public static String getFormatedPrice(double price) {
        // Divides as a double and rounds to two places: 13900 gives "139.00" and 12345 gives
        // "123.45". String.format uses the default locale, so the decimal separator follows that
        // locale.
        String formatedPrice = String.format("%.2f", price / 100);
        return formatedPrice;
    }

    /**
     * 将13900 这种金额（long）转成139.00, 加￥符号
     */
    public static String getFormatedOriginPrice(long price) {
        // The long is widened to double for getFormatedPrice, so 13900 becomes "￥139.00".
        String formatedStr = "\uffe5" + getFormatedPrice(price);
        return formatedStr;
    }

    /**
     * 同getFormatedPriceVersion3WithDot
     */
    public static String getFormatedPriceVersion3(long price) {
        return getFormatedPriceVersion3WithDot(price);
    }

    /**
     * 将21956 这种金额（long）转成219.56，整数金额不带小数
     */
    public static String getFormatedPriceVersion3WithDot(long price) {
        String formatedPrice = "";
        // Whole-yuan amounts drop the decimals: 21900 gives "219", while 21956 gives "219.56".
        if (price % 100 == 0) {
            formatedPrice = String.format("%.0f", price / 100d);
        } else {
            formatedPrice = String.format("%.2f", price / 100d);
        }
        return formatedPrice;
    }

    /**
     * 将21956 这种金额（long）转成￥219.56，带小数点格式，加￥符号
     */
    public static String getFormatedOriginPriceVersion3(long price) {
        String formatedStr = "\uffe5" + getFormatedPriceVersion3WithDot(price);
        return formatedStr;
    }

    public static SpannableString getFormatedActivityPriceString(double price) {
        String formatedP = "\uffe5" + getFormatedPrice(price);
        // For "￥139.00", idx is 4. The sizes in pixels are: ￥ at index 0 is 22, "139" at 1..4 is
        // 30, and ".00" at 4..7 is 22. If no dot is found, only the symbol is sized.
        int idx = formatedP.indexOf(".");
        SpannableString sp = new SpannableString(formatedP);
        sp.setSpan(new AbsoluteSizeSpan((int) 22, false), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (idx > 0) {
            sp.setSpan(new AbsoluteSizeSpan((int) 30, false), 1, idx, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With "%.2f" two digits always follow the dot, so this holds whenever a dot was
            // found.
            if (idx < formatedP.length() - 1) {
                sp.setSpan(new AbsoluteSizeSpan((int) 22, false), idx, formatedP.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sp;
    }

    public static CharSequence getFormatedTmallPointInItemDetail(long point) {
        StringBuilder sb = new StringBuilder();
        sb.append("积分 ");
        sb.append(point);
        String text = sb.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The whole text is set to 25 pixels, and the subSequence result carries that span. For
        // example, 120 gives "积分 120".
        ssb.setSpan(new AbsoluteSizeSpan(25), 0, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb.subSequence(0, ssb.length());
    }

    /**
     * 将13900 这种金额（long）转成￥139.00 这种格式
     */
    private static String formatLong(Long price) {
        if (price == null) {
            return "";
        }
        // Integer cents are split into yuan and remainder, and remainders below 10 get a leading
        // zero. For example, 13905 gives 139 and 5, which becomes "￥139.05".
        long price2 = price % 100L;
        StringBuilder sb = new StringBuilder();
        sb.append("\uffe5");
        sb.append(price / 100L);
        sb.append(".");
        if (price2 < 10L) {
            sb.append("0");
        }
        sb.append(price2);
        return sb.toString();
    }
    
    /**
     * 将13900 这种金额（long）转成139.00 这种格式
     */
    public static String formatNoSymbolLong(Long price) {
        if (price == null) {
            return "";
        }
        // Same split without the symbol: 5 gives "0.05" and 13900 gives "139.00".
        long price2 = price % 100L;
        StringBuilder sb = new StringBuilder();
        sb.append(price / 100L);
        sb.append(".");
        if (price2 < 10L) {
            sb.append("0");
        }
        sb.append(price2);
        return sb.toString();
    }

    /**
     * 对应ladygo界面上的格式，￥233.44，233整数，44为小数
     * @param formatedprice 已经格式化后的价格
     */
    public static SpannableString formatSmallPrice(String formatedprice, int color, String... strings) {
        SpannableString ss = null;
        if (StringUtil.isEmpty(formatedprice)) {
            return new SpannableString("");
        }
        String postFee = "";
        // Only the first vararg is used, appended after the price as a suffix. A missing or null
        // first element adds nothing.
        if (null != strings && strings.length > 0) {
            if (null != strings[0]) {
                postFee = strings[0];
            }
        }
        String str = formatedprice + postFee;
        int length = str.length();
        // The price comes first, so its dot is the one found. Text without a dot is returned with
        // no colour or size spans.
        int dotIndex = str.indexOf(".");
        if (dotIndex < 0) {
            ss = new SpannableString(str);
        } else {
            ss = new SpannableString(str);
            // The sizes are in dip, because the second argument is true. For "￥233.44": the symbol
            // at 0..1 is 12, "233" at 1..4 is 18, and the dot, decimals and any suffix are 12. All
            // parts take the given colour.
            ss.setSpan(new ForegroundColorSpan(color), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), 1, dotIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(18, true), 1, dotIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), dotIndex, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(12, true), dotIndex, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 将长整型金额格式化为￥233.44后按上面的格式显示
     */
    public static SpannableString formatSmallPrice(Long price, int color, String... strings) {
        // formatLong returns "" for null, which the String overload turns into an empty
        // SpannableString.
        return formatSmallPrice(formatLong(price), color, strings);
    }
    
    /**
     * 将13900 这种金额（long）转成￥139.00 这种格式
     *
     * @param price the price
     * @return the formatted string
     */
    public static String formatLongToString(Long price) {
        if (price == null) {
            return "";
        }

        // Same arithmetic as formatLong: 13900 gives "￥139.00" and 13907 gives "￥139.07".
        long price2 = price % 100L;
        StringBuilder sb = new StringBuilder();
        sb.append("\uffe5");
        sb.append(price / 100L);
        sb.append(".");
        if (price2 < 10L) {
            sb.append("0");
        }
        sb.append(price2);
        return sb.toString();
    }

    /**
     * 对长整型数值进行格式化 显示小数点及以后的小字
     * 
     * @param price the price
     * @return the spannable string
     */
    public static SpannableString formatPrice(Long price, int color, String... strings) {
        SpannableString ss = null;
        
        if (price == null) {
            return new SpannableString("");
        }
        
        String postFee = "";
        if (null != strings && strings.length > 0) {
            if (null != strings[0]) {
                postFee = strings[0];
            }
        }
        
        // formatLongToString always inserts a dot for non-null input, so here the spanned branch
        // below is the one taken.
        String str = formatLongToString(price) + postFee;
        int length = str.length();
        int dotIndex = str.indexOf(".");
        
        if (dotIndex < 0) {
            ss = new SpannableString(str);
        } else {
            ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(color), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), 1, dotIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(18, true), 1, dotIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), dotIndex, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(12, true), dotIndex, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        return ss;
    }

    /**
     * 将积分格式化为"123 积分"，为空或0时返回空串
     *
     * @param tmallPoint the tmall point
     * @return the spannable string
     */
    public static CharSequence formatTmallPoint(Integer tmallPoint, int color) {
        SpannableString ss = null;
        // Only null and zero give the empty string. Any other value, for example 120, becomes "120
        // 积分", fully coloured at 18dip.
        if (tmallPoint == null || tmallPoint == 0) {
            ss = new SpannableString("");
        } else {
            String str = "" + tmallPoint;

            str += " 积分";

            int allIndex = str.length();
            ss = new SpannableString(str);

            ss.setSpan(new ForegroundColorSpan(color), 0, allIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(18, true), 0, allIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
