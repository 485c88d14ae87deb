// Stand-in for the SMS gateway's answer to sending a code; the stand-in's send always succeeds, so it carries nothing.
package com.alipay.aliusergw.biz.shared.processer.sms;

public class SmsGwRes {
}
