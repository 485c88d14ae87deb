/*
 * Header view for PullToRefreshBase that shows one of three looks. These are the pull label with
 * the image at rotation 0, the release label with the image turned 180 degrees, or the refreshing
 * label with a progress view in place of the image. PullToRefreshBase calls these methods on each
 * state change and sets this view's height. getContentSize tells it how tall the header must be to
 * refresh.
 */
package com.taobao.ju.android.pulltorefresh;

import android.content.Context;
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
class LoadingLayout extends FrameLayout {

    private final View mContent;
    private final ImageView mHeaderImage;
    private final View mHeaderProgress;
    private final TextView mHeaderText;

    private final CharSequence mPullLabel;
    private final CharSequence mRefreshingLabel;
    private final CharSequence mReleaseLabel;

    public LoadingLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        // The root of the inflated layout; getContentSize reports its layout height, so the layout
        // must give it a fixed size.
        mContent = getChildAt(0);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);

        mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        // Starts in the RESET look, matching the state PullToRefreshBase starts in.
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
        // Undoes refreshing(), which hid the image and showed the progress view; the pull and
        // release looks leave visibility alone.
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setRotation(0);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
    }
}
