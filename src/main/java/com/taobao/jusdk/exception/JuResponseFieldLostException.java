/*
 * Only the implicit no-argument constructor exists, so errorSize is 0 and all message parts keep
 * their defaults.
 */
package com.taobao.jusdk.exception;

/**
 * 关键字段丢失的异常
 */
public class JuResponseFieldLostException extends JuException {

    private static final long serialVersionUID = 6423239303785266541L;

}
