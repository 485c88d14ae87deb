/*
 * Wraps the views of a custom action bar that is already inflated in an activity's layout, looking
 * them up by id once in the constructor and offering chainable setters for their text, icons,
 * visibility, backgrounds and click listeners. The center area shows text, an icon or a custom
 * view, as chosen by setJuActionBarMode. That method also hides both side buttons, so side buttons
 * must be set up after it. A label shows which run mode EnvConfig reports.
 */
package com.taobao.ladygo.android.ui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.ladygo.android.R;

public class LadygoActionBar {
    private static final String TAG = "LadygoActionBar";
    private RelativeLayout rl_lg_actionbar;
    private TextView tv_left, tv_right;
    private ImageView iv_left, iv_right;
    private RelativeLayout rl_left, rl_right;
    private TextView tv_center_view;
    private ImageView iv_center_view;
    private FrameLayout fl_center_custom_view;
    private FrameLayout ll_root;
    private final TextView tv_env_hint;
    private View iv_refresh_view;
    private ViewGroup mCustomView;
    private LayoutInflater mLayoutInflater;

    public enum LadygoActionBarMode {
        MODE_LEFT_TEXT_RIGHT, MODE_LEFT_ICON_RIGHT, MODE_LEFT_CUSTOMVIEW_RIGHT
    }

    /**
     * An id missing from the activity's layout leaves its field null; only hide, show,
     * setRefreshView, setOnCenterClickListener, setCustomView and the center text tint check for
     * null, and the other methods assume the view exists.
     */
    public LadygoActionBar(LadygoActivity activity) {
        rl_lg_actionbar = (RelativeLayout) activity.findViewById(R.id.rl_lg_actionbar);
        tv_left = (TextView) activity.findViewById(R.id.tv_left);
        tv_right = (TextView) activity.findViewById(R.id.tv_right);
        iv_left = (ImageView) activity.findViewById(R.id.iv_left);
        iv_right = (ImageView) activity.findViewById(R.id.iv_right);
        rl_left = (RelativeLayout) activity.findViewById(R.id.rl_left);
        rl_right = (RelativeLayout) activity.findViewById(R.id.rl_right);

        tv_center_view = (TextView) activity.findViewById(R.id.tv_center_view);
        iv_center_view = (ImageView) activity.findViewById(R.id.iv_center_view);
        fl_center_custom_view = (FrameLayout) activity.findViewById(R.id.fl_center_view_custom);
        // android.R.id.content is the frame holding the activity's content view, so
        // setContentBackgroundColor colors the area behind the whole layout.
        ll_root = (FrameLayout) activity.findViewById(android.R.id.content);
        tv_env_hint = (TextView) activity.findViewById(R.id.tv_env_hint);
        iv_refresh_view = activity.findViewById(R.id.refresh);
        if (tv_center_view != null) {
            tv_center_view.setTextColor(activity.getApplicationContext().getResources()
                    .getColor(R.color.life_title_color));
        }

        mCustomView = (ViewGroup) activity.findViewById(R.id.custom_view);
        mLayoutInflater = activity.getLayoutInflater();

        // The label reflects runMode at construction time; call updateEnvLabel again to refresh
        // it.
        updateEnvLabel();
    }

    public LadygoActionBar hide() {
        if (rl_lg_actionbar != null) {
            rl_lg_actionbar.setVisibility(View.GONE);
        }
        return this;
    }

    public LadygoActionBar show() {
        if (rl_lg_actionbar != null) {
            rl_lg_actionbar.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public LadygoActionBar updateEnvLabel() {
        try {
            // A null label view or null runMode throws inside the switch; the catch logs it and
            // the bar is still returned. PRODUCTION sets the text but leaves the label's
            // visibility as it is, and run modes not listed leave the label untouched.
            switch (EnvConfig.runMode) {
                case DAILY:
                    tv_env_hint.setText("日常");
                    tv_env_hint.setVisibility(View.VISIBLE);
                    break;
                case PREDEPLOY:
                    tv_env_hint.setText("预发");
                    tv_env_hint.setVisibility(View.VISIBLE);
                    break;
                case PRODUCTION:
                    tv_env_hint.setText("生产");
                    break;
                case USERTRACK:
                    tv_env_hint.setText("UserTrack");
                    tv_env_hint.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return this;
    }

    public LadygoActionBar setBackButton(View.OnClickListener onClickListener) {
        // The back button is the left button with a back icon; the text is passed but not shown,
        // because a nonzero icon hides the text view.
        return setLeftButton(R.drawable.ic_all_back, "返回", onClickListener);
    }

    public TextView getCenterTextView() {
        return tv_center_view;
    }

    public LadygoActionBar setContentBackgroundColor(int color) {
        ll_root.setBackgroundColor(color);
        return this;
    }

    public TextView getRightTextView() {
        return tv_right;
    }

    public RelativeLayout getRightLayout() {
        return rl_right;
    }

    public RelativeLayout getActionBarView() {
        return rl_lg_actionbar;
    }

    /**
     * true selects the alternative background drawable; setJuActionBarMode resets both sides to
     * the plain one.
     */
    public LadygoActionBar setLeftButtonEnhanced(boolean enhanced) {
        if (enhanced) {
            rl_left.setBackgroundResource(R.drawable.bg_jubt2);
        } else {
            rl_left.setBackgroundResource(R.drawable.bg_jubt);
        }
        return this;
    }

    public LadygoActionBar setRightButtonEnhanced(boolean enhanced) {
        if (enhanced) {
            rl_right.setBackgroundResource(R.drawable.bg_jubt2);
        } else {
            rl_right.setBackgroundResource(R.drawable.bg_jubt);
        }
        return this;
    }

    public LadygoActionBar setLeftButton(CharSequence btText, View.OnClickListener onClickListener) {
        // An icon id of 0 means no icon, so the text is shown and the icon hidden.
        return setLeftButton(0, btText, onClickListener);
    }

    /**
     * On the left, text and icon exclude each other: a nonzero icon shows the icon and hides the
     * text, and 0 does the reverse. The whole left area takes the click, not just the icon or the
     * text.
     */
    public LadygoActionBar setLeftButton(int iconRes, CharSequence btText,
            View.OnClickListener onClickListener) {
        rl_left.setVisibility(View.VISIBLE);
        if (iconRes != 0) {
            iv_left.setVisibility(View.VISIBLE);
            iv_left.setImageResource(iconRes);

            iv_left.setVisibility(View.VISIBLE);
            tv_left.setVisibility(View.GONE);
        } else {
            tv_left.setText(btText);
            tv_left.setVisibility(View.VISIBLE);
            iv_left.setVisibility(View.GONE);
        }
        rl_left.setOnClickListener(onClickListener);
        return this;
    }

    public LadygoActionBar setRightButton(CharSequence btText, View.OnClickListener onClickListener) {
        return setRightButton(0, btText, onClickListener);
    }

    /**
     * Here a nonzero icon does not hide the text view, and the text branch passes resource 0 to
     * setImageResource, which clears the icon image but leaves the icon view's visibility
     * unchanged.
     */
    public LadygoActionBar setRightButton(int iconRes, CharSequence btText,
            View.OnClickListener onClickListener) {
        rl_right.setVisibility(View.VISIBLE);
        if (iconRes != 0) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(iconRes);
        } else {
            iv_right.setImageResource(iconRes);
            tv_right.setText(btText);
            tv_right.setVisibility(View.VISIBLE);
        }
        rl_right.setOnClickListener(onClickListener);
        return this;
    }

    public LadygoActionBar hideLeftButton() {
        rl_left.setVisibility(View.GONE);
        return this;
    }

    public LadygoActionBar hideRightButton() {
        rl_right.setVisibility(View.GONE);
        return this;
    }

    /**
     * Both the container and the text are toggled, so the text can draw its disabled look while
     * the container stops firing clicks.
     */
    public LadygoActionBar setRightButtonEnabled(boolean enabled) {
        rl_right.setEnabled(enabled);
        tv_right.setEnabled(enabled);
        return this;
    }

    public LadygoActionBar setCenterText(CharSequence text) {
        tv_center_view.setText(text);
        return this;
    }

    /**
     * The value goes straight to setTextColor, so it must be a resolved color, not a resource id.
     */
    public void setCenterTextColor(int colorId) {
        tv_center_view.setTextColor(colorId);
    }

    /**
     * setTextSize(float) reads the size in scaled pixels (sp).
     */
    public void setCenterTextSize(float textSize) {
        tv_center_view.setTextSize(textSize);
    }

    public LadygoActionBar setCenterIconRes(int imageRes) {
        iv_center_view.setImageResource(imageRes);
        return this;
    }

    /**
     * Earlier custom content is removed first, so the frame holds only the latest view; the frame
     * is visible only in MODE_LEFT_CUSTOMVIEW_RIGHT.
     */
    public LadygoActionBar setCenterCustomView(View customView) {
        fl_center_custom_view.removeAllViews();
        fl_center_custom_view.addView(customView);
        return this;
    }

    public LadygoActionBar setJuActionBarMode(LadygoActionBarMode juActionBarMode) {
        switch (juActionBarMode) {
            case MODE_LEFT_TEXT_RIGHT:
                iv_center_view.setVisibility(View.GONE);
                tv_center_view.setVisibility(View.VISIBLE);
                fl_center_custom_view.setVisibility(View.GONE);
                break;
            case MODE_LEFT_ICON_RIGHT:
                iv_center_view.setVisibility(View.VISIBLE);
                // The icon mode always resets the image to the logo, overriding any earlier
                // setCenterIconRes.
                iv_center_view.setImageResource(R.drawable.ic_all_logo);
                tv_center_view.setVisibility(View.GONE);
                fl_center_custom_view.setVisibility(View.GONE);
                break;
            case MODE_LEFT_CUSTOMVIEW_RIGHT:
                iv_center_view.setVisibility(View.GONE);
                tv_center_view.setVisibility(View.GONE);
                fl_center_custom_view.setVisibility(View.VISIBLE);
                break;
        }
        // Every mode ends with both side buttons hidden and their backgrounds reset, so
        // setLeftButton, setRightButton and the enhanced setters must be called after this.
        tv_right.setVisibility(View.GONE);
        tv_left.setVisibility(View.GONE);
        iv_left.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        rl_right.setVisibility(View.GONE);
        rl_left.setVisibility(View.GONE);
        setLeftButtonEnhanced(false);
        setRightButtonEnhanced(false);
        return this;
    }

    public LadygoActionBar setRefreshView(View.OnClickListener onClickListener) {
        if (iv_refresh_view != null) {
            iv_refresh_view.setVisibility(View.VISIBLE);
            iv_refresh_view.setOnClickListener(onClickListener);
        }
        return this;
    }

    /**
     * The same listener goes on the text and on the icon, so a tap on whichever is visible reaches
     * it.
     */
    public LadygoActionBar setOnCenterClickListener(View.OnClickListener listener) {
        if (tv_center_view != null) {
            tv_center_view.setOnClickListener(listener);
        }
        if (iv_center_view != null) {
            iv_center_view.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Unlike setCenterCustomView, views are appended without removing earlier ones, so repeated
     * calls stack them; a null view is ignored.
     */
    public void setCustomView(View view) {
        if (mCustomView != null && view != null) {
            mCustomView.setVisibility(View.VISIBLE);
            mCustomView.addView(view);
        }
    }

    public void setBackgourdResource(int resId) {
        rl_lg_actionbar.setBackgroundResource(resId);
    }

    /**
     * Despite the parameter name, the value goes to setBackgroundColor and is read as a color
     * value.
     */
    public void setBackgourdColor(int resId) {
        rl_lg_actionbar.setBackgroundColor(resId);
    }
}
