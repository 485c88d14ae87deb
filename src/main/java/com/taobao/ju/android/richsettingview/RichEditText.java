/*
 * Builds a settings row that switches between an editing state and a display state. In editing
 * state the single-line CartEditText is visible and the soft keyboard is shown. In display state
 * its text is copied into contentText, shown with a grey label below, and the keyboard is hidden.
 * A tap on the row enters editing; Enter or loss of focus with non-empty text returns to display.
 * On focus loss an optional listener checks the text, and gaining focus or tapping the field calls
 * hideErrInfo.
 */
package com.taobao.ju.android.richsettingview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.taobao.tao.util.CartEditText;

public class RichEditText extends RichSettingsView implements
        View.OnKeyListener, View.OnClickListener,
        View.OnFocusChangeListener {

    private CartEditText editText;
    private TextView labelText;
    /**
     * Read-only copy of the edited text, shown in the display state.
     */
    private TextView contentText;
    // 是否启用输入框文字校验
    private boolean validateVerifyEnable = true;
    // 文字输入框校验监听器
    private TextValidateVerifyListener mTextValidateVerifyListener;

    public RichEditText(Context context, int appearanceId, String editTextHint,
                        String label) {
        super(context);
        setClickable(true);
        setOnClickListener(this);
        editText = new CartEditText(context);
        labelText = new TextView(context);
        contentText = new TextView(context);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        editText.setTextColor(Color.rgb(Color.red(0x333333), Color.green(0x333333), Color.blue(0x333333)));

        editText.setBackgroundDrawable(null);
        if (editTextHint != null) {
            editText.setHint(editTextHint);
        }
        editText.setSingleLine(true);
        editText.setOnKeyListener(this);
        editText.setOnFocusChangeListener(this);

        contentText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        contentText.setTextColor(Color.rgb(Color.red(0x333333), Color.green(0x333333), Color.blue(0x333333)));
        contentText.setSingleLine(true);

        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        labelText.setTextColor(Color.rgb(Color.red(0x999999), Color.green(0x999999), Color.blue(0x999999)));

        if (label != null) {
            labelText.setText(label);
        }
        // The field and the content text both span the screen width minus padding on both sides.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(mScreenWidth - mHorizontalPadding * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(editText, param);
        addView(labelText);

        // This 25dp height uses the resource display metrics directly instead of mScreenDensity.
        ViewGroup.LayoutParams content_param = new ViewGroup.LayoutParams(mScreenWidth - mHorizontalPadding * 2,
                (int) (25 * getResources().getDisplayMetrics().density));
        addView(contentText, content_param);
        // The row starts with only the field visible, but the field gets no focus or keyboard
        // until the row is clicked.
        labelText.setVisibility(View.INVISIBLE);

        contentText.setVisibility(View.INVISIBLE);
        // make the keyboard confirm key is done
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Taps on the field itself only call hideErrInfo; the row's onClick, which enters editing,
        // runs for taps elsewhere on the row.
        editText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideErrInfo();

            }
        });

    }

    @Override
    public void childLayout(int l, int t, int r, int b) {
        // The field is centred vertically 1dp from the left, while the content text and label
        // stack from the top-left at mHorizontalPadding, so both states fill the same row.
        int top = (b - t - editText.getMeasuredHeight()) / 2;
        int left = (int) (1 * mScreenDensity);
        editText.layout(left, top, left + editText.getMeasuredWidth(),
                top + editText.getMeasuredHeight());
        contentText.layout(mHorizontalPadding, mHorizontalPadding,
                mHorizontalPadding + contentText.getMeasuredWidth(),
                mHorizontalPadding + contentText.getMeasuredHeight());
        labelText.layout(mHorizontalPadding,
                contentText.getMeasuredHeight() + mHorizontalPadding,
                mHorizontalPadding + labelText.getMeasuredWidth(),
                contentText.getMeasuredHeight() + mHorizontalPadding
                        + labelText.getMeasuredHeight());
    }

    /**
     * true hides the display views, focuses the field with the cursor at the end and opens the
     * keyboard; false copies the field's text into contentText, shows it with the label, hides the
     * field (which keeps its text) and closes the keyboard.
     */
    public void EnableEditText(boolean yesno) {
        if (yesno) {
            contentText.setVisibility(View.INVISIBLE);
            labelText.setVisibility(View.INVISIBLE);
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
            InputMethodManager imm = (InputMethodManager) editText
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } else {
            // The text is copied before the views swap, so the display state shows the latest
            // input.
            contentText.setText(editText.getText());
            contentText.setVisibility(View.VISIBLE);
            labelText.setVisibility(View.VISIBLE);
            editText.setVisibility(View.INVISIBLE);

            InputMethodManager imm1 = (InputMethodManager) editText
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm1.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean falg = false;
        // Only the key-up of Enter is handled; with empty text the event is not consumed and the
        // row stays in editing state.
        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (editText.getText().toString().length() > 0) {
                EnableEditText(false);
                falg = true;
            }
        }
        return falg;
    }

    @Override
    public void onClick(View arg0) {
        EnableEditText(true);

    }

    public TextView getContentText() {
        return contentText;
    }

    public CartEditText getEditText() {
        return editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus with empty text keeps the editing layout but still runs the check below.
        if (!hasFocus) {
            if (editText.getText().toString().length() > 0) {
                EnableEditText(false);
            }
            // The listener gets true for isFromTextChangeEvent here, and is skipped when
            // setValidateVerifyEnable(false) was called; the switch to display above runs either
            // way.
            if (validateVerifyEnable) {
                if (mTextValidateVerifyListener != null) {
                    mTextValidateVerifyListener.onVerify(this, editText.getText().toString(), true);
                }
            }
        } else {
            hideErrInfo();
        }
    }

    @Override
    public int getWishedHeight() {
        // 60dp, taller than the 48dp of the other rows, to fit the content line and the label
        // under it.
        return (int) (60 * mScreenDensity);
    }

    public void setValidateVerifyEnable(boolean validateVerifyEnable) {
        this.validateVerifyEnable = validateVerifyEnable;
    }

    public interface TextValidateVerifyListener {
        public void onVerify(View view, String text, boolean isFromTextChangeEvent);
    }

    public void setTextValidateVerifyListener(TextValidateVerifyListener listener) {
        this.mTextValidateVerifyListener = listener;
    }
}
