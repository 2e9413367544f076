/*
 * Base for dialogs pinned to the bottom of the screen at full width and content height. A subclass
 * gives its layout through getLayoutId and wires its views in init, which runs after the content
 * view and window layout are set.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mirelio.mppt.R;

public abstract class BaseButtomDialog extends Dialog {

    public BaseButtomDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        init();
    }

    public abstract int getLayoutId();

    public abstract void init();
}
