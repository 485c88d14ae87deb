// Stand-in for the SMS gateway's answer to sending or checking a code.
package com.alipay.aliusergw.biz.shared.processer.sms;

public class SmsGwRes {
    public boolean success;
    /** Why the step failed. */
    public String memo;
}
