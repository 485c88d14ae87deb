/*
 * ImageView that loads its URL through Phenix and tracks the request with a PhenixTicket.
 * setImageUrl, each layout pass and leaving the fling scroll state all lead into
 * loadImageIfNecessary. That method waits until the view has a size, clears the image for an empty
 * URL, and starts a new fetch only when the ticket's URL differs from the current one. No fetch
 * starts while the state is FLING. Bitmaps that arrive asynchronously fade in over 400 ms.
 */
package com.taobao.jusdk.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.alibaba.akita.util.Log;
import com.taobao.ju.android.widget.JuBaseImageView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class JuImageView extends JuBaseImageView {

    /**
     * The order of these values matters: setScrollState accepts only NONE through FLING, and
     * loading is skipped only at FLING, the highest value.
     */
    public static final int SCROLL_STATE_NONE = -1;
    public static final int SCROLL_STATE_IDEL = 0;
    public static final int SCROLL_STATE_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    private String mImageUrl;
    private PhenixTicket mTicket;
    private int mScrollState;

    public JuImageView(Context context) {
        super(context);
        mScrollState = SCROLL_STATE_NONE;
        init();
    }

    public JuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollState = SCROLL_STATE_NONE;
        init();
    }

    public JuImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScrollState = SCROLL_STATE_NONE;
        init();
    }

    /**
     * 获取图片URL
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * 设置图片URL
     *
     * @param imageUrl
     */
    public void setImageUrl(String imageUrl) {
        // Accepts only an empty URL, which clears the image, or one that parses with a host. A
        // bare path such as "a.jpg" has no host, so it is ignored and the previous image stays.
        if (TextUtils.isEmpty(imageUrl) || Uri.parse(imageUrl).getHost() != null) {
            mImageUrl = imageUrl;
            loadImageIfNecessary(false);
        }
    }

    private void init() {
        // mAnim is inherited and is created here only if the superclass has not set one.
        if (mAnim == null) {
            mAnim = new AlphaAnimation(0f, 1.0f);
            mAnim.setDuration(400);
        }
    }

    public void setScrollState(int state) {
        // Out-of-range values are ignored. A reload happens only when leaving FLING, because that
        // is the only state in which fetches were skipped: FLING to IDLE reloads, IDLE to SCROLL
        // does not.
        if (state >= SCROLL_STATE_NONE && state <= SCROLL_STATE_FLING) {
            if (state != mScrollState) {
                boolean needLoadImagePreState = mScrollState == SCROLL_STATE_FLING;
                mScrollState = state;
                if (needLoadImagePreState)
                    loadImageIfNecessary(false);
            }
        }
    }

    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();

        // A view that wraps its content in both directions can stay 0x0 until it has an image, so
        // it must be allowed to load without a size.
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        // 尚无尺寸且非自适应，等待布局分配尺寸后再触发。
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // An empty URL cancels the pending request and clears the bitmap. mTicket is nulled, so
        // the next non-empty URL always starts a fresh fetch.
        if (TextUtils.isEmpty(mImageUrl)) {
            Phenix.instance().cancel(mTicket);
            setImageBitmap(null);
            mTicket = null;
            return;
        }
        // If we have an image URL and we don't have a drawable for it,
        // make a request for it.
        if (mTicket == null || !mTicket.theSame(mImageUrl)) {
            // The URL has changed, so the old request is cancelled before the placeholder is
            // shown.
            if (mTicket != null && !mTicket.theSame(mImageUrl)) {
                mTicket.cancel();
            }
            showDefaultImage();
            // During FLING, mTicket still refers to the old request or is null, so theSame fails
            // on the next call and the fetch then starts.
            if (mScrollState < SCROLL_STATE_FLING) {
                mTicket = Phenix.instance().with(getContext()).load(mImageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        return _onHappen(event, event.isImmediate());
                    }
                    public boolean _onHappen(final SuccPhenixEvent event, boolean isImmediate) {
                        String targetUrl = event.getUrl();
                        // A result whose URL does not start with the current mImageUrl belongs to
                        // an earlier request and is dropped. startsWith also matches a loaded URL
                        // that carries an extra suffix.
                        if (targetUrl != null && mImageUrl != null && !targetUrl.startsWith(mImageUrl)) {
                            // discard it
                        } else {
                            // A result delivered immediately during onLayout is posted to run
                            // after the layout pass rather than setting a bitmap mid-layout. It is
                            // then handled as not immediate, so it also fades in.
                            if (!isImmediate || !isInLayoutPass) {
                                BitmapDrawable d = event.getDrawable();
                                if (d != null && d.getBitmap() != null) {
                                    setImageBitmap(d.getBitmap());
                                    event.getTicket().setDone(true);
                                    // Only results that were not delivered immediately play the
                                    // fade animation.
                                    if (!isImmediate && mAnim != null) {
                                        startAnimation(mAnim);
                                    }
                                } else {
                                    showDefaultImage();
                                }
                            } else {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        _onHappen(event, false);
                                    }
                                });
                            }
                        }
                        return true;
                    }
                }).failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        Log.e("JuImageView","image fetch fail,url-->"+event.getUrl()+",juImageView is -->"+JuImageView.this);
                        // With no error image set, the placeholder shown by showDefaultImage stays
                        // in place.
                        if (mErrorImageId != 0)
                            setImageResource(mErrorImageId);
                        event.getTicket().setDone(true);
                        return true;
                    }
                }).fetch();
                // The ticket keeps the URL so that theSame can compare against it on later calls.
                mTicket.setUrl(mImageUrl);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // If the URL to be loaded in this view has changed since it was
        // created, then we need to make the request at this point...
        if (!TextUtils.isEmpty(mImageUrl)) {
            loadImageIfNecessary(true);
        }
    }
}
