/*
 * Carries a check-code id and URL. The four message parts parsed from the fixed message are then
 * overwritten with those copied from the wrapped JuException. errorSize stays 1.
 */
package com.taobao.jusdk.exception;

public class JuLoginCheckCodeException extends JuException {

    private static final long serialVersionUID = -1063829834019173714L;

    public String checkCodeId;

    public String checkCodeUrl;

    public JuLoginCheckCodeException(String checkCodeId, String checkCodeUrl, JuException t) {
        super("CheckCode::验证码错误，请重新输入", t);
        this.checkCodeId = checkCodeId;
        this.checkCodeUrl = checkCodeUrl;
        this.msg1_1 = t.msg1_1;
        this.msg1_2 = t.msg1_2;
        this.msg2_1 = t.msg2_1;
        this.msg2_2 = t.msg2_2;
    }
}
