/*
 * Confirm dialog with a tip text. Sure closes it and calls the Commit listener; cancle only
 * closes.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirelio.mppt.R;

public class TipsDialog extends Dialog implements View.OnClickListener {
    private TextView mTextTip;
    private Commit mCommit;

    public TipsDialog(Context context) {
        super(context, R.style.normal_dialog);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        mTextTip = findViewById(R.id.tip);
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
    }

    /**
     * mTextTip is found in onCreate, so this works only once the dialog has been created, for
     * example after show(). Before that the field is still null.
     */
    public void setTips(int resId) {
        mTextTip.setText(resId);
    }

    public void setOnCommitListener(Commit commit) {
        mCommit = commit;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.sure:
                dismiss();
                if (mCommit != null) {
                    mCommit.commit();
                }
                break;
            case R.id.cancle:
                dismiss();
                break;
        }
    }

    public interface Commit {
        void commit();
    }
}
