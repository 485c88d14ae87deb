// Stand-in for the account SDK's SMS code row: the code's input and the button that asks for a code.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * After a code is sent the button waits a minute (counting down) before it asks for another.
 */
public class AUCheckCodeHorizontalView extends LinearLayout implements SendResultCallback {
    private static final int WAIT_SECONDS = 60;

    private final EditText input;
    private final Button send;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                send.setEnabled(false);
                send.setText(secondsLeft + "秒后重发");
                secondsLeft--;
                postDelayed(this, 1000);
            } else {
                send.setText("重新发送");
                send.setEnabled(true);
            }
        }
    };

    public AUCheckCodeHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setHint("短信校验码");
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        send = new Button(context);
        send.setText("获取校验码");
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The code the user typed. */
    public String getInputText() {
        return input.getText().toString();
    }

    /** Runs on a tap of the button, which then waits for the send's result. */
    public void setOnSendClickListener(final OnClickListener listener) {
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send.setEnabled(false);
                listener.onClick(v);
            }
        });
    }

    @Override
    public void onSendResult() {
        removeCallbacks(tick);
        secondsLeft = WAIT_SECONDS;
        tick.run();
    }
}
