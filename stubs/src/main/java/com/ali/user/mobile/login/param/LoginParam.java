// Stand-in for the account SDK's login parameters, passed to the login screen in its arguments ("key_loginParam").
package com.ali.user.mobile.login.param;

import java.io.Serializable;
import java.util.Map;

/**
 * LoginBusiness.login sends loginAccount with loginPassword and the check code (checkCode,
 * checkCodeId); it sets checkCodeId when the server asks for a check code. The other fields belong
 * to the login screen's own flows.
 */
public class LoginParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String loginAccount;
    public String loginPassword;
    public String loginType;
    public String checkCode;
    public String checkCodeId;
    public String token;
    public String scene;
    public String h5QueryString;
    public Map<String, String> externParams;
    public boolean isFromRegister;
    public String deviceTokenKey;
    public String havanaId;
    public String tid;
}
