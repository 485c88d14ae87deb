// Stand-in for the account gateway's register status after the SMS code is checked.
package com.alipay.aliusergw.biz.shared.processer.register.vo;

public class RegStatusRes {
    public boolean success;
    /** Why the step failed. */
    public String memo;
}
