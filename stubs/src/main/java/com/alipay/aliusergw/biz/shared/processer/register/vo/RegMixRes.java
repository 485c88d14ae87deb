// Stand-in for the account gateway's register "mix" result: the region a new mobile registers in.
package com.alipay.aliusergw.biz.shared.processer.register.vo;

public class RegMixRes {
    /** The region's name, as the region list shows it. */
    public String countryName;
    /** The region's calling code, without "+". */
    public String countryCode;
}
