/*
 * Builds and drives the header for a PullRefreshLayout: a grey RelativeLayout holding a state
 * label and, for type 0, an arrow and an indeterminate spinner placed left of the label.
 * setRefreshState changes the label text and swaps arrow for spinner, flipping the arrow with 150
 * ms rotations. It remembers the last state so that repeated calls for the same pulling state do
 * not restart animations. Setting or clearing the custom config asks the header's parent to lay
 * out again, so the header must already be attached.
 */
package com.taobao.jusdk.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.jusdk.R;
import com.taobao.jusdk.image.JuImageView;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 下拉刷新的HeaderView：箭头、进度条和状态文本
 */
public class JuRefreshHeaderGroup implements IRefreshHeaderGroup {

    /**
     * 旋转动画时间
     */
    static final int FLIP_ANIMATION_DURATION = 150;

    /**
     * 旋转动画插值
     */
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    /**
     * 容器View
     */
    private RelativeLayout mRefreshChild;

    /**
     * 图片
     */
    private JuImageView mArrowImg;
    /**
     * Made visible only in the refreshing state, in place of the arrow.
     */
    private ProgressBar mProgressBar;

    /**
     * 状态显示文本
     */
    private TextView    mStateTv;

    /**
     * 基本信息
     */
    private Context mContext;
    /**
     * Layout variant: 0 adds arrow, spinner and label, 1 adds only the label, and any other value
     * adds no children.
     */
    private int mType;
    /**
     * Owning layout; initView sets its maximum header measure height to 65 dp.
     */
    private PullRefreshLayout mRefreshView;
    /**
     * Screen size in pixels, filled by initWH; only the width is read, by getW.
     */
    private Point mSize;
    /**
     * Current animation URL; getZipUrlByMiscData clears it when reverting to the default look.
     */
    private String mZipUrl;

    /**
     * 自定义动画和配置
     */
    private PullRefreshAnimaConfig mAnimaConfig;

    /**
     * 标记状态
     */
    private PullRefreshLayout.RefreshState mPullState;
    /**
     * Turns the arrow from 180 back to 0 degrees, while mRotateAnimation does the reverse. Both
     * keep their end angle, so the arrow stays flipped between state changes.
     */
    private Animation mResetRotateAnimation;
    private Animation mRotateAnimation;

    /**
     * Reset to false whenever setAnimationDrawableUrl stores a URL.
     */
    private boolean mZipAnimationState;

    /**
     * Order matters: initView reads mContext and calls mRefreshView.setMaxMeasureH, so both must
     * be assigned before it runs.
     */
    public JuRefreshHeaderGroup(Context context, PullRefreshLayout refreshView, int type) {
        mContext = context;
        mRefreshView = refreshView;
        mType = type;
        initWH(mContext);
        initView(mContext, mType);
    }

    public void initWH(Context context) {
        mSize = new Point();
        // getRealSize is looked up by reflection so that, where it is not available, the exception
        // path falls back to DisplayMetrics. That fallback size can leave out system decorations
        // such as the navigation bar.
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Method method = Display.class.getMethod("getRealSize", new Class<?>[]{Point.class});
            method.invoke(wm.getDefaultDisplay(), mSize);
        }catch (Exception e) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            mSize.x = dm.widthPixels;
            mSize.y = dm.heightPixels;
        }
    }

    /**
     * Scales the screen width by per; for example, 0.5 on a 1080-pixel-wide screen gives 540. It
     * returns 0 when the size is unknown.
     */
    public int getW(float per) {
        if(mSize != null && mSize.x != 0) {
            return (int)(mSize.x*per);
        }
        return 0;
    }

    /**
     * 使用misc数据中的动画URL，没有时恢复默认
     */
    public synchronized void getZipUrlByMiscData(boolean isNet) {
        Map<String, Object> miscDataMap = null;     
        boolean flag = true;
        if(miscDataMap != null) {
            String url = (String)miscDataMap.get("frameAnimation");
            if(!TextUtils.isEmpty(url)) {
                setAnimationDrawableUrl(url);
                flag = false;
            }
        }
        
        //change to default
        if(flag && !TextUtils.isEmpty(mZipUrl) && !isNet) {
            mZipUrl = null;
            changeToDefault();
        }
    }

    private void initView(Context context, int type) {
        mRefreshChild = new RelativeLayout(context);
        mRefreshChild.setBackgroundColor(Color.parseColor("#f0f0f0"));

        mStateTv = new TextView(context);
        // The label needs an id because type 0 places the arrow and spinner LEFT_OF it.
        mStateTv.setId(R.id.refresh_header_view_text_view);
        mStateTv.setTextColor(Color.LTGRAY);
        // Unit is pixels because convertDpToPixel has already scaled the 11 dp.
        mStateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PullRefreshLayout.convertDpToPixel(context, 11));
        mStateTv.setGravity(Gravity.CENTER);

        mArrowImg = new JuImageView(context);
        mProgressBar = new ProgressBar(context);

        // 旋转动画
        mRotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        // fillAfter holds the arrow at 180 degrees after the flip instead of letting it snap back.
        mRotateAnimation.setFillAfter(true);
        mResetRotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);

        RelativeLayout.LayoutParams mStateTvLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                PullRefreshLayout.convertDpToPixel(context, 22));

        RelativeLayout.LayoutParams mArrowImgLp = new RelativeLayout.LayoutParams(
                PullRefreshLayout.convertDpToPixel(context, 15),
                PullRefreshLayout.convertDpToPixel(context, 15));

        RelativeLayout.LayoutParams mProgressImgLp = new RelativeLayout.LayoutParams(
                PullRefreshLayout.convertDpToPixel(context, 15),
                PullRefreshLayout.convertDpToPixel(context, 15));

        switch (type) {
            case 0:
                // 箭头、进度条和文本
                mStateTvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                mStateTvLp.leftMargin = PullRefreshLayout.convertDpToPixel(context, 5);
                mRefreshChild.addView(mStateTv, mStateTvLp);

                // Arrow and spinner get identical rules, so they occupy the same spot beside the
                // centred label.
                mArrowImgLp.addRule(RelativeLayout.LEFT_OF,
                        mStateTv.getId());
                mArrowImgLp.addRule(RelativeLayout.CENTER_VERTICAL);
                mProgressImgLp.addRule(RelativeLayout.LEFT_OF,
                        mStateTv.getId());
                mProgressImgLp.addRule(RelativeLayout.CENTER_VERTICAL);

                mArrowImg.setImageResource(R.drawable.img_pull_arrow);
                mProgressBar.setIndeterminate(true);
                mProgressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_circle_loading));
                mRefreshChild.addView(mArrowImg, mArrowImgLp);
                mRefreshChild.addView(mProgressBar, mProgressImgLp);
                break;
            case 1:
                // 只有文本
                mRefreshChild.addView(mStateTv, mStateTvLp);
                break;
            default:
                break;
        }
        // Applied for every type, including ones that add no children.
        mRefreshView.setMaxMeasureH(PullRefreshLayout.convertDpToPixel(mContext, 65));
    }

    /**
     * Drops any custom config and re-lays out the parent. This requires the header to be attached,
     * since getParent is dereferenced directly.
     */
    private void changeToDefault() {
        mAnimaConfig = null;
        mRefreshChild.getParent().requestLayout();
    }

    private void changeViewByConfig() {
        if(mAnimaConfig == null) {
            return;
        }
        
        if(mAnimaConfig.bgPos != null ) {
            if(mAnimaConfig.bgPos.length == 4) {
            }
        }
        
        if(mAnimaConfig.animationPos != null ) {
            if(mAnimaConfig.animationPos.length == 4) {
            }
        }
        
    }

    @Override
    public void addViewInParent(PullRefreshLayout lristview) {
        lristview.addView(mRefreshChild);
    }

    @Override
    public void setPercent(float percent, boolean flag) {
    }

    @Override
    public void setRefreshState(PullRefreshLayout.RefreshState refreshState) {
        // STATE_NORMAL always applies. The other states act only when they differ from the
        // previous state, so repeated calls during a drag do not restart the arrow animation.
        switch (refreshState) {
            case STATE_NORMAL:
                mStateTv.setText("");
                mArrowImg.startAnimation(mResetRotateAnimation);
                mArrowImg.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                break;
            case STATE_PULL_DOWN:
                if (mPullState != refreshState) {
                    mStateTv.setText(mContext.getResources().getString(R.string.pull_to_refresh_pull_label));
                    mArrowImg.setVisibility(View.VISIBLE);
                    mArrowImg.startAnimation(mResetRotateAnimation);
                    mProgressBar.setVisibility(View.GONE);
                }
                break;
            case STATE_CAN_OPEN:
                if (mPullState != refreshState) {
                    mStateTv.setText(mContext.getResources().getString(R.string.pull_to_refresh_release_label));
                    // Flips the arrow while the label switches to the release text.
                    mArrowImg.startAnimation(mRotateAnimation);
                    mArrowImg.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
                break;
            case STATE_REFRESHING:
                if (mPullState != refreshState) {
                    mStateTv.setText(mContext.getResources().getString(R.string.pull_to_refresh_refreshing_label));
                    // Clearing removes the held rotation before hiding, so the arrow comes back
                    // unrotated.
                    mArrowImg.clearAnimation();
                    mArrowImg.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // Recorded after every call, including STATE_NORMAL and unhandled states, so the next
        // change check compares against it.
        mPullState = refreshState;
    }

    @Override
    public void offsetTopAndBottomChild(int offset) {

    }

    @Override
    public View getHeaderView() {
        return mRefreshChild;
    }

    @Override
    public void progressAnimaStart() {

    }

    @Override
    public void progressAnimaStop() {

    }

    @Override
    public void startViewAnimation(Animation animation) {
        if(mRefreshChild != null) {
            mRefreshChild.startAnimation(animation);
        }
    }

    @Override
    public void clearViewAnimation() {
        if(mRefreshChild != null) {
            mRefreshChild.clearAnimation();
        }
    }

    @Override
    public void setAnimationDrawableUrl(String imageUrl) {
        // Stores the URL and clears the ready flag when no URL is set yet, the URL differs, or the
        // flag is already false. Setting the same URL again while the flag is true leaves both
        // unchanged.
        if(mZipUrl == null || !mZipUrl.equals(imageUrl) || !mZipAnimationState ) {
            mZipUrl = imageUrl;
            mZipAnimationState = false;
        }
    }

    /**
     * A null config returns the header to its default look; afterwards the parent is asked to lay
     * out again, which needs the header to be attached.
     */
    @Override
    public void setConfigAndAnima(PullRefreshAnimaConfig animaConfig, Bitmap bitmap, AnimationDrawable animaDrawable) {
        //default may equal null
        mAnimaConfig = animaConfig;
        //may equal null
        changeViewByConfig();
        //request re-Layout;
        mRefreshChild.getParent().requestLayout();
    }

    @Override
    public void onMeasureView(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the measure specs through unchanged to the container.
        if(mRefreshChild != null ) {
            mRefreshChild.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onLayoutView(boolean changed, int l, int t, int r, int b) {
        if(mRefreshChild != null) {
            mRefreshChild.layout(l, t, r, b);
        }
    }
}
