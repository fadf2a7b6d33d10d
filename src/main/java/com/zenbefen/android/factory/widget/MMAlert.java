/*
 * Builds an AlertDialog around a single-line EditText and routes it through OnDialogClick: the
 * field can be prefilled before showing, then OK hands over the trimmed text and Cancel hands over
 * the field itself.
 */
package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;

/**
 * The app's small dialogs.
 */
public class MMAlert {

    /**
     * All three callbacks are made without a null check, so a listener must be given.
     */
    public interface OnDialogClick {
        /** Before the dialog shows, to fill the input. */
        void onClickPreListener(EditText mInputEdit);

        /** OK, with the input trimmed. */
        void onOkListener(String input);

        /**
         * Gets the field itself, so its untrimmed text is still there.
         */
        void onCancelListener(EditText mInputEdit);
    }

    public static void showInputDialog(Context context, String title, int style, OnDialogClick listener) {
        showInputDialog(context, null, title, style, listener);
    }

    /**
     * A dialog with icon (if any), title and one input line; style is the dialog's theme, 0 for
     * the app's.
     */
    public static void showInputDialog(Context context, Bitmap icon, String title, int style, final OnDialogClick listener) {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        // style goes to the builder as the dialog's theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style).setTitle(title).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so "  abc " arrives as "abc".
                        listener.onOkListener(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelListener(input);
                    }
                });
        if (icon != null) {
            builder.setIcon(new BitmapDrawable(context.getResources(), icon));
        }
        // Called after the buttons are set and before show, so text put in the field here is there
        // when the dialog opens.
        listener.onClickPreListener(input);
        builder.show();
    }
}
