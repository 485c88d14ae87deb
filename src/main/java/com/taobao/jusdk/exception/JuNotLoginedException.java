/*
 * The fixed message splits into msg1_1 "Not Logined" and msg1_2 holding the login hint.
 * JuExceptionHandler reacts to this type.
 */
package com.taobao.jusdk.exception;

/**
 * 需要登录异常，当遇到需要用户身份数据，但又没登录的，抛出该异常
 */
public class JuNotLoginedException extends JuException {

    private static final long serialVersionUID = 8696175786327420472L;

    public JuNotLoginedException(Throwable t) {
        super("Not Logined::Need call login process.", t);
    }
}
