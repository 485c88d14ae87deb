/*
 * Reacts to an exception by its type. For JuNotLoginedException it runs the registered
 * not-logged-in action, but only when the context is an Activity. For InvokeException it prints
 * the stack trace and shows a long toast. Any other exception gets no action in this method.
 */
package com.taobao.jusdk.exception;

import android.app.Activity;
import android.content.Context;

import com.alibaba.akita.util.MessageUtil;
import com.taobao.jusdk.base.exception.BasicExceptionHandler;
import com.taobao.jusdk.base.exception.InvokeException;

public class JuExceptionHandler extends BasicExceptionHandler{

    private Runnable notLoginAction;
    
    
    public JuExceptionHandler(Context c) {
        super(c);
    }

    public void setNotLoginAction(Runnable notLoginAction) {
        this.notLoginAction = notLoginAction;
    }

    @Override
    public void handle(Exception e) {

        {
            if (e instanceof JuNotLoginedException) 
            {
                if(notLoginAction != null && mContext instanceof Activity)
                {
                    notLoginAction.run();
                    // The action runs at most once: after it is cleared, later not-logged-in
                    // errors do nothing until setNotLoginAction is called again.
                    notLoginAction = null;
                }
                
            }
            else if(e instanceof InvokeException)
            {
                e.printStackTrace();
                MessageUtil.showLongToast(mContext, "亲，系统打盹了，请稍后重试下");
            }
        }
    }

}
