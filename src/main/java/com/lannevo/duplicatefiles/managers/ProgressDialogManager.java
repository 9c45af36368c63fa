/*
 * Builds a progress dialog with no title bar from the progress_dialog layout and lets a background
 * task drive it. The caller shows it with a max, pushes values through setProgress, polls
 * isCancelled between units of work, and hides it when done.
 */
package com.lannevo.duplicatefiles.managers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevo.duplicatefiles.R;

/**
 * Shows one progress dialog at a time. Its cancel button marks it cancelled, which a background
 * task polls through isCancelled; setInstanceNull drops the instance so that the next getInstance
 * starts afresh.
 */
public class ProgressDialogManager {
    private static ProgressDialogManager instance;
    private Dialog dialog;
    private ProgressBar progressBar;
    /**
     * Set on the UI thread by the cancel button and read by the polling task, hence volatile.
     * Nothing resets it, so it stays true for this instance.
     */
    private volatile boolean cancelled = false;

    public static synchronized ProgressDialogManager getInstance() {
        if (instance == null) {
            instance = new ProgressDialogManager();
        }
        return instance;
    }

    public void setInstanceNull() {
        synchronized (ProgressDialogManager.class) {
            instance = null;
        }
    }

    public void showProgressDialog(Context context, String title, boolean cancelable, int max, Drawable header, int color) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        TextView titleView = dialog.findViewById(R.id.progressTitle);
        titleView.setText(title);
        titleView.setBackground(header);
        progressBar = dialog.findViewById(R.id.progressBar);
        // The bar runs from 0 to max, so setProgress takes values in the same units.
        progressBar.setMax(max);
        Button cancelButton = dialog.findViewById(R.id.progressCancel);
        cancelButton.setTextColor(color);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag; the dialog stays open until hideProgressDialog.
                cancelled = true;
            }
        });
        dialog.show();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Ignored until a dialog has been shown.
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Does nothing if no dialog was shown or it is already gone.
     */
    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
