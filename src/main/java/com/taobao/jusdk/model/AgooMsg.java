/*
 * Holds one message parsed from a JSON string: parse fills title, text, ticker, url, sound and an
 * optional exts object, and getType then maps exts.ju_type onto the Type enum. parse never touches
 * id, type, time or isRead, so those keep whatever the caller set. The class and its nested Exts
 * are Serializable, so a parsed message can be passed or stored as a whole.
 */
package com.taobao.jusdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AgooMsg implements Serializable {

    private static final long serialVersionUID = -2503309729843784094L;
    public String title;
    public String text;
    public String ticker;
    public String url;
    public String sound;
    public String id;
    public String type;
    public String time;
    public boolean isRead;
    public Exts exts;

    public static class Exts implements Serializable {
        private static final long serialVersionUID = -5749926933804609228L;
        public String ju_type;

        public String ju_data;

        @Override
        public String toString() {
            return "Exts [ju_type=" + ju_type + ", ju_data=" + ju_data + "]";
        }

    }

    public enum Type {
        /**
         * Each constant carries the string code matched against exts.ju_type; for example a
         * ju_type of "3" selects CHANNEL.
         */
        URL("1"), ITEM("2"), CHANNEL("3"), BRAND("4"), CATEGORY("5"), CITY(
                "6"), TAB("7");
        public String value;

        private Type(String value) {
            this.value = value;
        }

    }

    /**
     * A null msg leaves the object unchanged, and malformed JSON is printed and swallowed before
     * any field is assigned. optString gives an empty string for a missing key. exts is replaced
     * only when the JSON holds an exts object, so an earlier exts survives otherwise.
     */
    public void parse(String msg) {
        if (msg != null) {
            JSONObject obj;
            try {
                obj = new JSONObject(msg);
                this.title = obj.optString("title");
                this.text = obj.optString("text");
                this.ticker = obj.optString("ticker");
                this.url = obj.optString("url");
                this.sound = obj.optString("sound");
                JSONObject ext = obj.optJSONObject("exts");
                if (ext != null) {
                    this.exts = new Exts();
                    this.exts.ju_type = ext.optString("ju_type");
                    this.exts.ju_data = ext.optString("ju_data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public Type getType() {
        Type[] types = Type.values();
        for (Type t : types) {
            // Matching ignores case; with no exts, or a ju_type outside "1" to "7", the loop finds
            // nothing and null is returned.
            if (exts != null && t.value.equalsIgnoreCase(exts.ju_type)) {
                return t;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "AgooMsg [title=" + title + ", ticker=" + ticker + ", text="
                + text + ", sound=" + sound + ", url=" + url + ", id=" + id
                + ", type=" + type + ", time=" + time + ", isRead=" + isRead
                + ", exts=" + exts + "]";
    }

}
