/*
 * Action names placed in a request's action field. NetAction leaves out the device id for every
 * one except CHALLENGE.
 */
package com.taobao.dp.http;

/**
 * http访问Url-Action
 */
public class ReqUrlAction {
    public static final String LOG       = "log";
    public static String APPLIST         = "applist";
    public static String UUID            = "init";
    public static String CHALLENGE       = "challenge";
    public static String AGENT           = "agent";
    public static String UPDATE          = "update";
}
