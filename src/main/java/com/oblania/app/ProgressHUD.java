/*
 * Builds, shows and returns a titleless dialog with a spinner and a message in one static call;
 * the caller keeps the returned dialog to dismiss it.
 */
package com.oblania.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示框：转圈和一行文字
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_hud);
        ((ProgressBar) dialog.findViewById(R.id.spinner)).setIndeterminate(indeterminate);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        dialog.setCancelable(cancelable);
        // A null listener adds no cancel callback.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
