/*
 * Blends two colours packed as ARGB ints: it splits each into four 8-bit channels, interpolates
 * each channel linearly by the fraction, and packs the results back into one int.
 */
package com.taobao.ladygo.android.nineoldandroids.animation;

public class ArgbEvaluator implements TypeEvaluator {

    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer)startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer)endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // With fraction 0.5, start 0xFF000000 and end 0xFFFFFFFF, alpha stays at 255, and each
        // colour channel gives 0 + (int)(0.5 * 255) = 127, so the result is 0xFF7F7F7F, because
        // the cast truncates toward zero.
        return (int)((startA + (int)(fraction * (endA - startA))) << 24) |
                (int)((startR + (int)(fraction * (endR - startR))) << 16) |
                (int)((startG + (int)(fraction * (endG - startG))) << 8) |
                (int)((startB + (int)(fraction * (endB - startB))));
    }
}
