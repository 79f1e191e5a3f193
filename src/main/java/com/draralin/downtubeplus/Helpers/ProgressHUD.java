/*
 * A dialog in the Dialog style whose only content is a progress bar. show builds, configures and
 * displays one in a single call and returns it so the caller can dismiss it.
 */
package com.draralin.downtubeplus.Helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.draralin.downtubeplus.R;

/**
 * A small dialog with a spinning progress bar, shown while a request runs.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context, R.style.Dialog);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(indeterminate);
        dialog.setContentView(progressBar);
        // A null message, as DownloadActivity passes, leaves the dialog without title text.
        dialog.setTitle(message);
        dialog.setCancelable(cancelable);
        // With cancelable false, back and outside touches do not cancel the dialog, so the
        // listener runs only on a cancel made in code.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
