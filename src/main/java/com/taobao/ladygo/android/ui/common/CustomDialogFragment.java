/*
 * Shows a non-cancellable dialog whose title, HTML content and button labels come from string
 * arguments under the keys dialog_title, dialog_content, dialog_positive and dialog_negative.
 * onCreate captures the arguments and onCreateView fills the layout from them, so click listeners
 * must be set before the view is created, because they are attached only there.
 */
package com.taobao.ladygo.android.ui.common;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ladygo.android.R;

public class CustomDialogFragment extends DialogFragment {
    private Bundle mBundle;
    private TextView mTitleText;
    private TextView mContentText;
    private TextView mPosButton;
    private TextView mNegButton;
    private View.OnClickListener mPosClickListener;
    private View.OnClickListener mNegClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, for the no-title style and theme
        // to apply.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
        mBundle = getArguments();
        // With cancelling off, the back key and touches outside the dialog do not close it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_dialog_layout, container, false);
        mTitleText = (TextView) view.findViewById(R.id.title);
        mContentText = (TextView) view.findViewById(R.id.content);
        mPosButton = (TextView) view.findViewById(R.id.btn_ok);
        mNegButton = (TextView) view.findViewById(R.id.btn_cancel);

        // Absent or empty values keep what the layout defines; only a non-empty title makes the
        // title view visible.
        if (!TextUtils.isEmpty(mBundle.getString("dialog_title"))) {
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(mBundle.getString("dialog_title"));
        }

        if (!TextUtils.isEmpty(mBundle.getString("dialog_content"))) {
            // The content is parsed as HTML, so tags in the string become styled text.
            mContentText.setText(Html.fromHtml(mBundle.getString("dialog_content")));
        }

        if (!TextUtils.isEmpty(mBundle.getString("dialog_positive"))) {
            mPosButton.setText(mBundle.getString("dialog_positive"));
        }

        if (!TextUtils.isEmpty(mBundle.getString("dialog_negative"))) {
            mNegButton.setText(mBundle.getString("dialog_negative"));
        }

        // The listeners live only in fields, not in the arguments, so a fragment rebuilt from its
        // arguments has none.
        if (mPosClickListener != null) {
            mPosButton.setOnClickListener(mPosClickListener);
        }
        if (mNegClickListener != null) {
            mNegButton.setOnClickListener(mNegClickListener);
        }

        return view;
    }

    public void setPosClickListener(View.OnClickListener listener) {
        mPosClickListener = listener;
    }

    public void setNegClickListener(View.OnClickListener listener) {
        mNegClickListener = listener;
    }
}
