/*
 * Shows a short toast with a string resource's text. The context must not be null, because the
 * string is resolved through it.
 */
package com.taobao.ladygo.android.utils;

import android.content.Context;

import com.alibaba.akita.util.MessageUtil;

public class ToastUtil {

    public static void showToast(Context context, int resId) {
        MessageUtil.showShortToast(context, context.getString(resId));
    }
}
