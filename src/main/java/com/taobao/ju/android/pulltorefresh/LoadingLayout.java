package com.taobao.ju.android.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ju.android.R;

/**
 * The header of a PullToRefreshBase. Its height follows the pull; its content
 * (pull_to_refresh_header_vertical) keeps a fixed height and sits at the bottom, so
 * a short pull shows only the lower part of it.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final View mContent;
    private final ImageView mHeaderImage;
    private final View mHeaderProgress;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        mContent = getChildAt(0);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

        setPullLabel(context.getString(R.string.pull_to_refresh_pull_label));
        setRefreshingLabel(context.getString(R.string.pull_to_refresh_refreshing_label));
        setReleaseLabel(context.getString(R.string.pull_to_refresh_release_label));
        reset();
    }

    /**
     * @return the height the header takes while refreshing
     */
    public int getContentSize() {
        return mContent.getLayoutParams().height;
    }

    /** The pull has not yet gone far enough to refresh. */
    public void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setRotation(0);
    }

    /** Letting go now starts a refresh. */
    public void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        mHeaderImage.setRotation(180);
    }

    public void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    public void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setRotation(0);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderText.setTypeface(tf);
        mSubHeaderText.setTypeface(tf);
    }
}
