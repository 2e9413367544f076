/*
 * Dialog that asks for a name. Sure hands the trimmed text to the Commit listener; cancle only
 * closes it.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mirelio.mppt.R;

public class BleNameDialog extends Dialog implements View.OnClickListener {
    private EditText mEditName;
    private Commit mCommit;

    public BleNameDialog(Context context) {
        super(context, R.style.normal_dialog);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bname);
        mEditName = findViewById(R.id.edit_query);
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
    }

    /**
     * The listener is read only at click time, so it may be set before or after show.
     */
    public void setOnCommitListener(Commit commit) {
        mCommit = commit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                String name = mEditName.getText().toString().trim();
                // Empty or whitespace-only input keeps the dialog open and calls nothing.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismiss();
                if (mCommit != null) {
                    mCommit.commit(name);
                }
                break;
            case R.id.cancle:
                dismiss();
                break;
        }
    }

    public interface Commit {
        void commit(String name);
    }
}
