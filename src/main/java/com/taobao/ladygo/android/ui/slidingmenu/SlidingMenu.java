/*
 * A FrameLayout that stacks up to two menus beneath one content view and moves only the content's
 * translationX. Every show call goes through slideTo, which records the target state and then
 * animates the translation. Each animation frame passes through applyOffset, which toggles menu
 * visibility by the sign of the offset and triggers a redraw. onLayout places each menu at the
 * full width minus the behind offset and reapplies the target when no slide is running. drawChild
 * paints the fade over the uncovered menu, and the touch methods claim only taps on the strip of
 * content still in view.
 */
package com.taobao.ladygo.android.ui.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the content with a menu on its left and a secondary menu on its right, both behind it.
 * Showing a menu slides the content aside until only the behind offset of it is left in view; a
 * tap on that part of the content, or Back in the activity, slides it home again. The menu not
 * being shown is hidden, and a shown menu is darkened by the fade degree while it is still
 * partly covered.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Modes: only the menu, on the left; the menu on the left and the secondary menu on the right.
     */
    public static final int LEFT = 0;
    public static final int LEFT_RIGHT = 2;

    /**
     * Slide states; mShowing holds one of these.
     */
    private static final int SHOWING_CONTENT = 0;
    private static final int SHOWING_MENU = 1;
    private static final int SHOWING_SECONDARY = 2;

    /**
     * Length of every slide, in ms.
     */
    private static final int ANIMATION_DURATION = 250;

    public interface OnOpenListener {
        /**
         * Called as the menu starts opening.
         */
        void onOpen();
    }

    private View mContent;
    private View mMenu;
    private View mSecondaryMenu;
    private int mMode = LEFT;
    /**
     * At 0 a menu is the full width of this view and the content slides completely out of view.
     */
    private int mBehindOffset = 0;
    /**
     * At 0, drawChild paints no fade.
     */
    private float mFadeDegree = 0;
    private OnOpenListener mSecondaryOnOpenListener;
    /**
     * The target state: it is set when a slide starts, so isMenuShowing reports the new state
     * while the content is still moving.
     */
    private int mShowing = SHOWING_CONTENT;
    /**
     * The slide in progress, if any; a new slide cancels it and starts from wherever the content
     * is.
     */
    private ValueAnimator mAnimator;
    private final Paint mFadePaint = new Paint();

    public SlidingMenu(Context context) {
        super(context);
        // Opaque black; drawChild changes only the alpha for each frame.
        mFadePaint.setColor(0xff000000);
    }

    /**
     * LEFT or LEFT_RIGHT.
     */
    public void setMode(int mode) {
        // Only showSecondaryMenu reads the mode, so switching it does not close a secondary menu
        // that is already shown.
        mMode = mode;
        requestLayout();
    }

    /**
     * How much of the content, in px, stays in view while a menu is shown.
     */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        // onLayout then resizes the menus and moves an open menu's content to the new resting
        // place.
        requestLayout();
    }

    /**
     * How dark (0 to 1) a menu is at the start of its opening.
     */
    public void setFadeDegree(float fadeDegree) {
        // No invalidate here; the new degree shows on the next draw.
        mFadeDegree = fadeDegree;
    }

    /**
     * Where a drag on the content may open a menu. Menus here open from code only (no drag on the
     * content opens one), so every mode is the same and this does nothing.
     */
    public void setTouchModeAbove(int touchMode) {
    }

    /**
     * Sliding is always on (callers only ever enable it): a tap on the content beside an open
     * menu closes it. So this does nothing.
     */
    public void setSlidingEnabled(boolean enabled) {
    }

    /**
     * Only showSecondaryMenu calls this listener; opening the left menu tells no one.
     */
    public void setSecondaryOnOpenListner(OnOpenListener listener) {
        mSecondaryOnOpenListener = listener;
    }

    /**
     * The view the menus slide out from under.
     */
    public void setContent(View content) {
        mContent = content;
        // Meant to be called once: a second call adds another child while the first one stays.
        addView(content);
    }

    public void setMenu(View menu) {
        mMenu = menu;
        addBehind(menu);
    }

    public void setSecondaryMenu(int layoutResId) {
        // Passing this as the parent without attaching lets the layout's XML size attributes
        // become FrameLayout params.
        mSecondaryMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        addBehind(mSecondaryMenu);
    }

    private void addBehind(View menu) {
        // Menus go below the content, which is drawn last and so stays on top.
        menu.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = menu.getLayoutParams();
        addView(menu, 0, params != null ? params
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Makes the new menu's visibility match where the content is now: a left menu added while
        // the content is slid right shows at once.
        applyOffset(mContent == null ? 0 : mContent.getTranslationX());
    }

    public boolean isMenuShowing() {
        return mShowing != SHOWING_CONTENT;
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        slideTo(SHOWING_MENU);
    }

    public void showContent() {
        slideTo(SHOWING_CONTENT);
    }

    /**
     * Opens the secondary (right) menu; only in LEFT_RIGHT mode. Each opening tells the secondary
     * open listener. The menu always slides open (callers only ever ask for that with animate).
     */
    public void showSecondaryMenu(boolean animate) {
        if (mMode != LEFT_RIGHT) {
            return;
        }
        // Read before slideTo changes mShowing, so a repeated call while the secondary menu is
        // already showing does not call the listener again.
        boolean opening = mShowing != SHOWING_SECONDARY;
        slideTo(SHOWING_SECONDARY);
        if (opening && mSecondaryOnOpenListener != null) {
            mSecondaryOnOpenListener.onOpen();
        }
    }

    private void slideTo(int showing) {
        // Set even when there is no content yet; the next onLayout then moves the content to this
        // state.
        mShowing = showing;
        if (mAnimator != null) {
            // cancel leaves the content where the old slide had got to, and the new slide starts
            // from there.
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mContent == null) {
            return;
        }
        // Starting from the current translation lets a reversal midway continue smoothly. Example:
        // width 1080 and behind offset 180, so showMenu animates from 0 to 900 over 250 ms.
        float from = mContent.getTranslationX();
        float to = targetOffset();
        // Already in place, or the width is still 0 before layout; the visibilities are applied
        // anyway.
        if (from == to) {
            applyOffset(to);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private int menuWidth() {
        // The max keeps the width at 0 or above when the offset is larger than the view, including
        // before layout when getWidth() is 0.
        return Math.max(0, getWidth() - mBehindOffset);
    }

    /**
     * Where the content rests for the current state: moved right to show a left menu, left to
     * show a right one.
     */
    private float targetOffset() {
        if (mShowing == SHOWING_MENU) {
            return menuWidth();
        } else if (mShowing == SHOWING_SECONDARY) {
            return -menuWidth();
        }
        return 0;
    }

    private void applyOffset(float offset) {
        if (mContent != null) {
            mContent.setTranslationX(offset);
        }
        // The sign of the translation picks the visible menu; at exactly 0 both menus are hidden.
        boolean leftUncovered = offset > 0;
        boolean rightUncovered = offset < 0;
        if (mMenu != null) {
            mMenu.setVisibility(leftUncovered ? View.VISIBLE : View.INVISIBLE);
        }
        if (mSecondaryMenu != null) {
            mSecondaryMenu.setVisibility(rightUncovered ? View.VISIBLE : View.INVISIBLE);
        }
        // The fade in drawChild depends on the offset, so each step repaints.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, an unspecified spec gives 0 and the other specs give their size.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // Both menus get the same width as menuWidth(), so their layout and the content's resting
        // offset agree.
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY);
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
        if (mMenu != null) {
            mMenu.measure(menuWidthSpec, heightSpec);
        }
        if (mSecondaryMenu != null) {
            mSecondaryMenu.measure(menuWidthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int menuWidth = menuWidth();
        if (mContent != null) {
            mContent.layout(0, 0, width, height);
        }
        if (mMenu != null) {
            mMenu.layout(0, 0, menuWidth, height);
        }
        if (mSecondaryMenu != null) {
            // The secondary menu is aligned to the right edge, where a negative translation
            // uncovers it.
            mSecondaryMenu.layout(width - menuWidth, 0, width, height);
        }
        // A menu shown before the first layout, or a new size, moves the content to its place.
        if (mAnimator == null || !mAnimator.isRunning()) {
            applyOffset(targetOffset());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if ((child == mMenu || child == mSecondaryMenu) && child.getVisibility() == View.VISIBLE
                && mFadeDegree > 0 && mContent != null && menuWidth() > 0) {
            // The fade lightens as the menu opens. Example: fade 0.35, menuWidth 900, translation
            // 450 gives open 0.5 and alpha (int)(0.35×255×0.5) = 44; at 900 the alpha is 0 and no
            // rect is drawn.
            float open = Math.min(1f, Math.abs(mContent.getTranslationX()) / menuWidth());
            int alpha = (int) (mFadeDegree * 255 * (1 - open));
            if (alpha > 0) {
                mFadePaint.setAlpha(alpha);
                // Drawn right after the menu and before the content, so the fade covers only the
                // menu's bounds.
                canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mFadePaint);
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down on the visible strip of content is taken from the children, so taps there
        // never reach the content's own views. Once a down is intercepted, the rest of that
        // gesture comes to onTouchEvent.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnContentBesideMenu(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Returning false for a down anywhere else lets the gesture go and gets no more of its
            // events.
            return isOnContentBesideMenu(ev);
        }
        // Closes only if the finger lifts on the content strip, so a gesture that ends over the
        // menu does nothing.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && isOnContentBesideMenu(ev)) {
            showContent();
        }
        return true;
    }

    /**
     * Whether the touch is on the part of the content left in view beside an open menu.
     */
    private boolean isOnContentBesideMenu(MotionEvent ev) {
        if (!isMenuShowing() || mContent == null) {
            return false;
        }
        // getLeft() plus the translation gives the on-screen left edge. Example: left 0,
        // translation 900, width 1080, so x from 900 up to the view's 1080 counts: the 180 px
        // strip.
        float contentLeft = mContent.getLeft() + mContent.getTranslationX();
        return ev.getX() >= contentLeft && ev.getX() < contentLeft + mContent.getWidth();
    }
}
