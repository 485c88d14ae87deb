/*
 * The constant names go into control names exactly as written, so Button with "ok" gives
 * "Button-ok".
 */
package com.taobao.statistic;

/**
 * Control types of the older tracking API; a control is reported as "type-name".
 */
public enum CT {
    Button, Tab, List
}
