/*
 * Builds and shows an alert dialog in one call.
 */
package com.taobao.jusdk.usertrack.tracker.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialogs.
 */
public class AlertUtil {

    /**
     * Shows a dialog with a positive and a negative button; a null listener just closes it.
     */
    public static AlertDialog showAlert(Context context, String title, String message, String positiveText, String negativeText,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // show() creates and displays the dialog and returns it, so the caller can dismiss it
        // later; the context must be able to host a dialog, such as an Activity.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, negativeListener).show();
    }
}
