/*
 * Mutable holder of public string fields for share data, with no behavior.
 */
package com.taobao.ladygo.android.ui.webview;

public class ShareItem4H5 {
    public String url;
    public String picUrl;
    public String text;
    public String subject;
    public String content;
    public String title;
}
