/*
 * Exception that carries up to two messages and splits each one on "::" into a first and a second
 * part, stored in public fields. errorSize records how many messages the constructor was given: 0,
 * 1 or 2. The "msg1_1".."msg2_2" defaults stay in place for any part that a message does not
 * supply.
 */
package com.taobao.jusdk.exception;

import com.taobao.jusdk.base.exception.GenericException;

/**
 * 异常基类，保存异常信息，用于统一处理异常，给予提示(仅在APP结构中使用)
 */
public class JuException extends GenericException {
    
    /**
     * A part keeps its placeholder text when its message was not passed or has too few "::"
     * pieces.
     */
    public String msg1_1 = "msg1_1";
    public String msg1_2 = "msg1_2";
    public String msg2_1 = "msg2_1";
    public String msg2_2 = "msg2_2";
    
    /**
     * 出错的数量 0 表示没有msg1 2 表示有msg1和msg2
     */
    public int errorSize = 0;

    private static final long serialVersionUID = 1L;
    
    public JuException(){
        errorSize = 0;
    }
    
    

    /**
     * For "CheckCode::try again", msg1_1 is "CheckCode" and msg1_2 is "try again". split drops
     * trailing empty strings, so "A::" leaves msg1_2 at its default, while "::B" makes msg1_1 an
     * empty string. A null msg1 throws NullPointerException at split.
     */
    public JuException(String msg1) {
        super(msg1);
        errorSize = 1;
        String[] msgs = msg1.split("::");
        if(msgs.length > 0)
            msg1_1 = msgs[0];
        if(msgs.length > 1)
            msg1_2 = msgs[1];
    }
    
    public JuException(String msg1, String msg2) {
        // The superclass message joins both inputs with a space, and each input is then split on
        // its own.
        super(msg1 + " " + msg2);
        errorSize = 2;
        String[] msgs = msg1.split("::");
        if(msgs.length > 0)
            msg1_1 = msgs[0];
        if(msgs.length > 1)
            msg1_2 = msgs[1];
        msgs = msg2.split("::");
        if(msgs.length > 0)
            msg2_1 = msgs[0];
        if(msgs.length > 1)
            msg2_2 = msgs[1];
    }

    public JuException(String msg1, String msg2, Throwable t) {
        super(msg1 + " " + msg2, t);
        errorSize = 2;
        String[] msgs = msg1.split("::");
        if(msgs.length > 0)
            msg1_1 = msgs[0];
        if(msgs.length > 1)
            msg1_2 = msgs[1];
        msgs = msg2.split("::");
        if(msgs.length > 0)
            msg2_1 = msgs[0];
        if(msgs.length > 1)
            msg2_2 = msgs[1];
    }
    
    public JuException(String msg1, Throwable t) {
        super(msg1, t);
        errorSize = 1;
        String[] msgs = msg1.split("::");
        if(msgs.length > 0)
            msg1_1 = msgs[0];
        if(msgs.length > 1)
            msg1_2 = msgs[1];
    }
    
    public JuException(Throwable t) {
        super(t);
        // No message parts are parsed here, even if t has a message, so all four parts keep their
        // defaults.
        errorSize = 0;
    }
}
