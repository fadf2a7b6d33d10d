/*
 * Opens a ProgressDialog with the given message and cancel setting, then returns it so the caller
 * can close it later through dismissProgress.
 */
package com.zenbefen.android.core.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A plain progress dialog with a message.
 */
public class MMProgress {

    public static Dialog showProgress(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static void dismissProgress(Dialog dialog) {
        // A null dialog, or one that is no longer showing, is left alone, so calling this twice
        // does no harm.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
