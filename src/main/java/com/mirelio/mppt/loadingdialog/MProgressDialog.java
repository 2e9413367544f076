/*
 * The content view is set in the constructor, so the text view exists before the first show.
 * showNoText hides the text and shows the dialog only if it isn't showing yet.
 */
package com.mirelio.mppt.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirelio.mppt.R;

/**
 * Loading dialog: a spinner, with an optional text below it.
 */
public class MProgressDialog extends Dialog {
    private TextView mTextShow;

    public MProgressDialog(Context context) {
        super(context, R.style.MNCustomProgressDialog);
        setContentView(R.layout.mn_progress_dialog_layout);
        mTextShow = findViewById(R.id.tv_show);
    }

    public void showNoText() {
        mTextShow.setVisibility(View.GONE);
        // Repeated calls while the dialog is showing do not call show again.
        if (!isShowing()) {
            show();
        }
    }
}
