/*
 * Static setter that passes translationY straight on to the view's own property.
 */
package com.taobao.ladygo.android.nineoldandroids.view;

import android.view.View;

/**
 * View property setters, handed on to the framework's View properties.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
