// Stand-in for the account gateway's answer to a mobile's pre-verification, before its SMS code is sent.
package com.alipay.aliusergw.biz.shared.processer.register.vo;

public class RegPreVerifyRes {
    public boolean success;
    /** Why the mobile was turned down. */
    public String memo;
}
