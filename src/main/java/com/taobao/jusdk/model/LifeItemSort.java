/*
 * Serializable holders for the sort tabs, so the whole tree of Sort and Order objects can be put
 * into an Intent or a Bundle.
 */
package com.taobao.jusdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sort choices of the life channel's item list (AppConfig.getDefaulLifeSortList builds the
 * default ones).
 */
public class LifeItemSort implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * One sort tab and its orders.
     */
    public static class Sort implements Serializable {
        private static final long serialVersionUID = 1L;
        public int twoway;
        /**
         * Order must be Serializable as well, or serializing a Sort fails on this list.
         */
        public ArrayList<Order> order;
    }

    /**
     * One order of a tab: its label (e.g. "最近"), its name (e.g. "距离") and the sort parameter
     * sent to the server (e.g. "2_1;3_2", "" for the default order).
     */
    public static class Order implements Serializable {
        private static final long serialVersionUID = 1L;
        public String label;
        public String name;
        public String value;

        /**
         * Takes the three fields in the order label, name, value; the fields stay public, so a
         * caller can still change them afterwards.
         */
        public Order(String label, String name, String value) {
            this.label = label;
            this.name = name;
            this.value = value;
        }
    }
}
