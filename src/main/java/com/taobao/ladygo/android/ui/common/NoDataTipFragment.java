/*
 * Shows a full-area tip in one of three modes: an empty-data notice, a no-network notice, or a
 * loading indicator whose two images spin in opposite directions. onCreateView binds the views,
 * builds both endless rotations and, when arguments are present, applies the mode stored under
 * EXTRA_TYPE_KEY. Every public show variant funnels into show(int, Integer), which stores the mode
 * and lets setType swap visibility, icons, text and click handlers. Retry taps go to a parent
 * fragment or host activity that implements OnRefreshListener.
 */
package com.taobao.ladygo.android.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.utils.NetworkUtil;

public class NoDataTipFragment extends Fragment {
    public static final String EXTRA_TYPE_KEY = "extra_type_key";
    public static final int TYPE_NO_DATAS = 0;
    public static final int TYPE_NO_NET = 1;
    public static final int TYPE_PROGRESS = 2;

    private View mTipContent;
    private ImageView mTipIcon;
    private TextView mTipText;
    private TextView mTipButton;
    private ViewGroup mTipLayout;

    private ImageView mLoadingLeft;
    private ImageView mLoadingRight;
    private TextView mTipSecondText;
    /**
     * Starts as TYPE_PROGRESS and is also the fallback when the arguments lack EXTRA_TYPE_KEY, so
     * a missing key shows the spinner.
     */
    private int type = TYPE_PROGRESS;
    private RelativeLayout mTipProgress;

    private RotateAnimation mLoadingRightAnim;
    private RotateAnimation mLoadingLeftAnim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nodata_tip_fragment, container, false);
        mTipContent = view.findViewById(R.id.tip_content);
        mTipIcon = (ImageView) view.findViewById(R.id.tip_icon);
        mTipText = (TextView) view.findViewById(R.id.tip_text);
        mTipSecondText = (TextView) view.findViewById(R.id.tip_second_text);
        mTipButton = (TextView) view.findViewById(R.id.tip_button);
        mTipProgress = (RelativeLayout) view.findViewById(R.id.tip_progress);
        mLoadingLeft = (ImageView) view.findViewById(R.id.tip_loading_left);
        mLoadingRight = (ImageView) view.findViewById(R.id.tip_loading_right);

        // The layout is found as the button's parent rather than by id; show toggles its
        // visibility and treats a non-null value as proof that the view has been created.
        mTipLayout = (ViewGroup) mTipButton.getParent();
        // Returning true consumes every touch, so taps and scrolls do not reach views lying
        // beneath the tip.
        mTipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mTipLayout.setVisibility(View.VISIBLE);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so each image turns about its own centre;
        // repeat count -1 is INFINITE and mode 1 is RESTART, giving one full 0 to 360 degree turn
        // per second without end.
        mLoadingRightAnim = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        mLoadingRightAnim.setDuration(1000L);
        mLoadingRightAnim.setRepeatCount(-1);
        mLoadingRightAnim.setRepeatMode(1);
        mLoadingRightAnim.setInterpolator(new LinearInterpolator());

        // Same timing as the right spinner but from 360 down to 0, so the left image turns the
        // opposite way.
        mLoadingLeftAnim = new RotateAnimation(360.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        mLoadingLeftAnim.setDuration(1000L);
        mLoadingLeftAnim.setRepeatCount(-1);
        mLoadingLeftAnim.setRepeatMode(1);
        mLoadingLeftAnim.setInterpolator(new LinearInterpolator());

        Bundle args = getArguments();
        // Without arguments no mode is applied here, and the inflated layout keeps its XML state
        // until a show method is called.
        if (args != null) {
            type = args.getInt(EXTRA_TYPE_KEY, TYPE_PROGRESS);
            show(type);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void show(int type) {
        show(type, null);
    }

    public void showLoading() {
        show(TYPE_PROGRESS);
    }

    public void showWithoutData() {
        // Picks the mode from current connectivity: connected gives TYPE_NO_DATAS, disconnected
        // gives TYPE_NO_NET with its settings shortcut.
        if (NetworkUtil.isNetWorkConnected()) {
            show(TYPE_NO_DATAS);
        } else {
            show(TYPE_NO_NET);
        }
    }

    /**
     * A non-null tipResId replaces the default second line in the two notice modes and is ignored
     * for TYPE_PROGRESS. Calls made before onCreateView has bound mTipLayout are dropped entirely,
     * including the stored mode, so the arguments are the way to set an initial mode.
     */
    public void show(int type, Integer tipResId) {
        try {
            if (mTipLayout != null) {
                mTipLayout.setVisibility(View.VISIBLE);
                this.type = type;
                setType(tipResId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setType(Integer tipResId) {
        try {
            // Reset first: the icon loses clickability and both spinners stop, so leaving
            // TYPE_PROGRESS halts the animation. Setting a click listener below makes the icon
            // clickable again, while TYPE_PROGRESS leaves it untappable and an unknown type does
            // only this reset.
            mTipIcon.setClickable(false);
            mLoadingLeft.clearAnimation();
            mLoadingRight.clearAnimation();
            switch (type) {
                case TYPE_NO_DATAS:
                    mTipContent.setVisibility(View.VISIBLE);
                    mTipButton.setVisibility(View.GONE);
                    mTipProgress.setVisibility(View.GONE);
                    mTipIcon.setImageResource(R.drawable.icon_tips_alert);
                    if (tipResId != null) {
                        mTipSecondText.setText(tipResId);
                    } else {
                        mTipSecondText.setText(R.string.tip_no_datas_second);
                    }

                    // Tapping the icon notifies the parent fragment when it listens, otherwise the
                    // host activity when it listens.
                    mTipIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object listener = getParentFragment() instanceof OnRefreshListener ? getParentFragment() : getActivity();
                            if (listener instanceof OnRefreshListener) {
                                ((OnRefreshListener) listener).onRetry();
                            }
                        }
                    });

                    break;
                case TYPE_NO_NET:
                    mTipContent.setVisibility(View.VISIBLE);
                    mTipButton.setVisibility(View.VISIBLE);
                    mTipProgress.setVisibility(View.GONE);
                    mTipButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the empty-data case, this asks the parent fragment first and
                            // falls back to the activity only when there is no parent fragment.
                            OnRefreshListener onRefreshListener = (OnRefreshListener) getParentFragment();
                            if (onRefreshListener != null) {
                                onRefreshListener.onRetry();
                            } else {
                                OnRefreshListener activity = (OnRefreshListener) getActivity();
                                if (activity != null) {
                                    activity.onRetry();
                                }
                            }
                        }
                    });
                    mTipIcon.setImageResource(R.drawable.icon_tips_network);
                    mTipIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Tapping the network icon opens the system Settings screen; a
                                // failure to start it is only printed.
                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                mTipIcon.getContext().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (tipResId != null) {
                        mTipSecondText.setText(tipResId);
                    } else {
                        mTipSecondText.setText(R.string.tip_no_net_second);
                    }
                    break;
                case TYPE_PROGRESS:
                    // The notice content and button hide while the spinner container shows, and
                    // both images start their opposing rotations.
                    mTipContent.setVisibility(View.GONE);
                    mTipButton.setVisibility(View.GONE);
                    mTipProgress.setVisibility(View.VISIBLE);
                    mLoadingLeft.startAnimation(mLoadingLeftAnim);
                    mLoadingRight.startAnimation(mLoadingRightAnim);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnRefreshListener {
        public void onRetry();
    }
}
