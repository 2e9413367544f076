/*
 * A radio button that moves its left compound drawable so that the drawable and the text sit
 * together in the middle when gravity is exactly centre.
 */
package com.mirelio.mppt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

public class CenterCheckBox extends AppCompatRadioButton {
    private static final String TAG = "CenterCheckBox";

    public CenterCheckBox(Context context) {
        super(context);
    }

    public CenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable[] drawables = getCompoundDrawables();
        // left
        Drawable drawableLeft = drawables[0];
        //判断适配方向
        String gravity = this.getGravity() + "";
        int paddingLeft = 0;
        // Gravity values are compared as strings; only exactly CENTER_VERTICAL | CENTER_HORIZONTAL
        // triggers centring, and any other gravity keeps the drawable at x = 0.
        if (gravity.equals((Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL) + "")) {
            // Half of the leftover width goes before the icon. Width 200, icon 40 and text 60 give
            // (200 - 40 - 60) / 2 = 50.
            paddingLeft = (int) (this.getWidth() - drawableLeft.getIntrinsicWidth() - getPaint().measureText(getText().toString())) / 2;
        }
        drawableLeft.setBounds(paddingLeft, 0, paddingLeft + drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
    }
}
