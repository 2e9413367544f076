/*
 * Dialog that can't be cancelled. It shows the bundled privacy page in a WebView and reports the
 * user's answer to the OnPItem listener.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mirelio.mppt.R;

public class PrivDialog extends Dialog implements View.OnClickListener {
    private OnPItem mOnPItem;

    public PrivDialog(Context context) {
        super(context, R.style.normal_dialog);
        // The back key and outside touches can't close it; only accept or deny can.
        setCancelable(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_w);
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/privacy.html");
        findViewById(R.id.accept).setOnClickListener(this);
        findViewById(R.id.deny).setOnClickListener(this);
    }

    public void setOnPItemListener(OnPItem onPItem) {
        mOnPItem = onPItem;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mOnPItem != null) {
            // The answer is true only for accept, and deny gives false; the dialog closes either
            // way.
            mOnPItem.Item(v.getId() == R.id.accept);
        }
    }

    public interface OnPItem {
        void Item(boolean isok);
    }
}
