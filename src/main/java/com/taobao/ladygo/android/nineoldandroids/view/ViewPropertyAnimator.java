/*
 * Chainable wrapper around the view's ViewPropertyAnimator. Each setter forwards its value to the
 * framework animator and returns the wrapper, and start runs the animation.
 */
package com.taobao.ladygo.android.nineoldandroids.view;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * Chained property animation of a view, handed on to the framework's View.animate().
 */
public final class ViewPropertyAnimator {

    private final android.view.ViewPropertyAnimator animator;

    private ViewPropertyAnimator(View view) {
        // View.animate() returns the view's single animator, so two wrappers made for the same
        // view drive the same animation.
        animator = view.animate();
    }

    public static ViewPropertyAnimator animate(View view) {
        return new ViewPropertyAnimator(view);
    }

    public ViewPropertyAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ViewPropertyAnimator setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public ViewPropertyAnimator translationY(float value) {
        animator.translationY(value);
        return this;
    }

    public void start() {
        // Until start is called, the settings only sit on the framework animator.
        animator.start();
    }
}
