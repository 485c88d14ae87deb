/*
 * Static factory for an AlertDialog.Builder that already has the given title set.
 */
package com.taobao.ladygo.android.ui.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builders for the app's plain alert dialogs.
 */
public class DialogCreator {

    public static AlertDialog.Builder createDialogBuilder(Context context, String title) {
        return new AlertDialog.Builder(context).setTitle(title);
    }
}
