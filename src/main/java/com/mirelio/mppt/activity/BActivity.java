/*
 * Base activity that hides the title bar and owns one MProgressDialog, which subclasses show and
 * hide as a loading indicator. showDialog builds the dialog lazily on first use and reuses that
 * instance on later calls. closeDialog only dismisses it, so the same dialog is shown again next
 * time.
 */
package com.mirelio.mppt.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.mirelio.mppt.loadingdialog.MProgressDialog;

public class BActivity extends AppCompatActivity {
    public MProgressDialog mLoadingDialog;
    private boolean isCancelable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before subclasses call setContentView, which a window feature request must precede.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public final void showDialog() {
        showDialog(false);
    }

    public final void showDialog(boolean cancelable) {
        this.isCancelable = cancelable;
        if (this.mLoadingDialog == null) {
            try {
                mLoadingDialog = new MProgressDialog(this);
                mLoadingDialog.setCanceledOnTouchOutside(isCancelable);
                mLoadingDialog.showNoText();
            } catch (Exception e) {
            }
        } else {
            mLoadingDialog.setCanceledOnTouchOutside(isCancelable);
            mLoadingDialog.showNoText();
        }
    }

    public final void closeDialog() {
        try {
            if (this.mLoadingDialog != null) {
                this.mLoadingDialog.dismiss();
            }
            isCancelable = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
