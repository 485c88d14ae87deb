/*
 * Models an option node that can nest: each Option carries display fields, an optional Extend of
 * extra attributes, and a children list of further Options, which together form a tree. Option
 * extends BaseMO, and Extend is Serializable with a fixed UID.
 */
package api.mtop.ju.model.option.get;

import com.taobao.jusdk.model.BaseMO;

import java.io.Serializable;
import java.util.ArrayList;

public class Option extends BaseMO {

    public String bkgImgUrl;

    public String type;

    public String value;

    public String displayName;

    public String count;

    public String optStr;

    public Extend extend;

    /**
     * Holds the same type as its parent, so options can nest to any depth; it stays null unless
     * assigned.
     */
    public ArrayList<Option> children;

    /**
     * Prints type, value, displayName, count, optStr and extend; bkgImgUrl and children are left
     * out, so the string never walks the tree.
     */
    @Override
    public String toString() {
        return "Option [type=" + type + ", value=" + value + ", displayName="
                + displayName + ", count=" + count + ", optStr=" + optStr
                + ", extend=" + extend + "]";
    }

    public static class Extend implements Serializable {
        private static final long serialVersionUID = -2368590419435483323L;

        /**
         * Stored as a float, and it stays 0 when no value is assigned.
         */
        public float lowestDiscount;

        public String brandLogoUrl;

        public String desc;

        public String onlineStartTime;

        public String acturl;

        public boolean adjust;

        public String onlineEndTime;

        public String wlBannerImgUrl;

        public String wlBrandDesc;

        public int soldCount;

        public String online;

        public String api;

        public String WAN;

        public String ZAO;

        public String picurl;

        /**
         * Concatenating a null String field prints null rather than throwing.
         */
        @Override
        public String toString() {
            return "Extend{" +
                    "lowestDiscount=" + lowestDiscount +
                    ", brandLogoUrl='" + brandLogoUrl + '\'' +
                    ", onlineStartTime='" + onlineStartTime + '\'' +
                    ", adjust='" + adjust + '\'' +
                    ", onlineEndTime='" + onlineEndTime + '\'' +
                    ", wlBannerImgUrl='" + wlBannerImgUrl + '\'' +
                    ", wlBrandDesc='" + wlBrandDesc + '\'' +
                    ", soldCount=" + soldCount +
                    ", online='" + online + '\'' +
                    ", api='" + api + '\'' +
                    ", acturl='" + acturl + '\'' +
                    '}';
        }
    }

}
