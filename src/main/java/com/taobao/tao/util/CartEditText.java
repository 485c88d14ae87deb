/*
 * An EditText that tells a listener when the soft keyboard seems to have closed. Its input
 * connection is wrapped in TBInputConnection, which sets isEditing on every commit. After
 * composition finishes, TBInputConnection clears the flag and calls onIMEHiden. That posts
 * IME_HIDDEN 100 ms later, and handleMessage notifies the listener only if no commit set isEditing
 * in that window, then clears the flag again.
 */
package com.taobao.tao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.util.SafeHandler;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class CartEditText extends EditText implements Handler.Callback {
    
    public interface OnInputMethodListener {
        void onIMEHiden();
    }

    private Handler mHandler;
    
    public static final int IME_HIDDEN = 1;
    
    private boolean isEditing = false;
    
    private Context context;
    
    private OnInputMethodListener listener;

    public CartEditText(Context context) {
        super(context);
        this.context = context;
        mHandler = new SafeHandler(this);
    }

    public CartEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mHandler = new SafeHandler(this);
    }

    public CartEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mHandler = new SafeHandler(this);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wrapping the default connection lets TBInputConnection see commit and finish-composing
        // calls while the real editing still goes to the EditText's own connection.
        return new TBInputConnection(super.onCreateInputConnection(outAttrs), this);
    }
    
    public void setOnIMEListener(OnInputMethodListener listener) {
        this.listener = listener;
    }
    
    public void onIMEHiden() {
        if(mHandler != null) {
            // The delay leaves room for a commitText that directly follows finishComposingText to
            // mark the field as editing and so suppress the callback.
            mHandler.sendEmptyMessageDelayed(IME_HIDDEN, 100);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case IME_HIDDEN:
                if(!isEditing && listener != null) {
                    listener.onIMEHiden();
                }
                // Cleared after every message, so one commit suppresses only the next pending
                // notification.
                isEditing = false;
                break;
        }
        // Returning false reports the message as not fully handled by this callback.
        return false;
    }
    
    public void setIsEditing(boolean flag) {
        isEditing = flag;
    }

}
