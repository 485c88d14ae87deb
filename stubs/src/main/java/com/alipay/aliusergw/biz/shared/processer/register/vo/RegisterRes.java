// Stand-in for the account gateway's answer to a registration.
package com.alipay.aliusergw.biz.shared.processer.register.vo;

public class RegisterRes {
    /** The gateway's message to the user. */
    public String memo;
}
