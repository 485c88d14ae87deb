/*
 * Routes the text a scanner returned in the "content" extra. URL-like text is normalised with
 * StringUtil.formatUrl and opened through PageUtil.startByUrl. Any other text is shown in a
 * non-cancelable dialog that offers copying to the clipboard. The needFinish flag decides whether
 * the calling activity finishes: straight after opening a URL, or only when the dialog's cancel
 * button is pressed. setAlpha applies view transparency on both old and new API levels.
 */
package com.taobao.ladygo.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.alibaba.akita.util.Log;
import com.taobao.ladygo.android.ui.common.DialogCreator;

public class UIUtil {

    /**
     * 根据扫描的Intent内容决定跳转什么页面。
     * 
     * @param data 包含content的Intent
     * @param needFinish 处理扫描结果后是否finish该activity
     */
    public static void handlerScanResult(Intent data, final Activity activity, boolean needFinish) {
        if (data == null || activity == null)
            return;
        String content = data.getStringExtra("content");
        String simpleName = activity.getClass().getSimpleName();
        if (!TextUtils.isEmpty(content)) {
            Log.i(simpleName, "扫描 content: " + content);
            content = content.trim();
            // Anything starting with "http" counts as a URL even if isUrl rejects it. In this
            // branch the activity finishes right after the page is started.
            if (StringUtil.isUrl(content) || content.startsWith("http")) {
                handlerScanUrlResult(activity, content);
                if (needFinish)
                    activity.finish();
            } else
                handlerScanTxtResult(activity, content, needFinish);
        }
    }

    public static void handlerScanResult(Intent data, final Activity activity) {
        handlerScanResult(data, activity, false);
    }

    private static void handlerScanUrlResult(Activity activity, String content) {
        String formatUrl = StringUtil.formatUrl(content);
        String simpleName = activity.getClass().getSimpleName();
        Log.i(simpleName, "扫描 fomat url: " + formatUrl);
        PageUtil.startByUrl(activity, formatUrl);
    }

    private static void handlerScanTxtResult(final Activity activity, final String txt, final boolean needFinish) {
        AlertDialog.Builder dialogBuilder = DialogCreator.createDialogBuilder(activity, "扫描内容");
        dialogBuilder.setMessage(txt);
        // Copying closes the dialog but never finishes the activity. Only the cancel button
        // honours needFinish.
        dialogBuilder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the legacy android.text.ClipboardManager, whose setText takes plain
                // text.
                ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(txt);
                Toast.makeText(activity, "文本已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (needFinish)
                    activity.finish();
            }
        });
        // Back cannot dismiss the dialog, so the user has to choose copy or cancel.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    /**
     * 设置透明
     * 
     * @param alpha 透明度，范围是0~1，1是完全不透明，0是完全透明
     */
    public static void setAlpha(View view, float alpha) {
        // View.setAlpha arrived in API 11. Older versions instead hold the alpha with a
        // zero-length AlphaAnimation kept by setFillAfter, which replaces any animation already
        // running on the view.
        if (Build.VERSION.SDK_INT < 11) {
            AlphaAnimation mainInAnimation = new AlphaAnimation(alpha, alpha);
            mainInAnimation.setDuration(0);
            mainInAnimation.setFillAfter(true);
            view.startAnimation(mainInAnimation);
        } else {
            view.setAlpha(alpha);
        }
    }
}
