/*
 * Dialog for choosing a whole number from 3 to 5 with a seek bar and plus/minus buttons, shown
 * with a leading minus sign and the "Mv/2V/℃" suffix. Views are looked up in onCreate, so setMsg
 * must run after the dialog is shown; it fixes the range and places the bar from the current value
 * text. The bar position progress is an offset from min, and the chosen value is progress + min.
 * Confirming passes that value to the callback's Comit method, and every dismissal calls Dismiss.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirelio.mppt.R;

public class SetTempDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, DialogInterface.OnDismissListener {
    private SeekBar seekBar;

    public SetTempDialog(Context context, OnComit onComit) {
        super(context);
        mOnComit = onComit;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setvolage);
        mTextTitle = findViewById(R.id.title);
        mTextMin = findViewById(R.id.min);
        mTextMax = findViewById(R.id.max);
        mTextResult = findViewById(R.id.text);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.sub).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.comit).setOnClickListener(this);
        setOnDismissListener(this);
    }

    private TextView mTextTitle;
    private TextView mTextMin;
    private TextView mTextMax;
    private TextView mTextResult;
    private OnComit mOnComit;
    private int min;
    private int max;
    private int progress;

    public void setMsg(int resId, Object msg) {
        // Overwritten below by setMax(max - min), which leaves a bar range of 0 to 2.
        seekBar.setMax(3);
        mTextTitle.setText(getContext().getResources().getString(resId));
        min = 3;
        max = 5;
        mTextResult.setText(String.valueOf(msg));
        seekBar.setMax(max-min);
        mTextMin.setText("" + min);
        mTextMax.setText("" + max);
        // second character of the value is the digit, e.g. "-4Mv/2V/℃"
        String digit = ((String) msg).substring(1, 2);
        try {
            // A readable digit such as 4 gives progress 1 (4 - 3). A non-digit falls back to
            // progress 0, which stands for the value 3.
            progress =Integer.parseInt(digit)-min;
        }catch (Exception e){
            progress=0;
        }

        seekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips changes made by setProgress from code, so only dragging rewrites the text here;
        // the buttons set the text themselves.
        if (!seekBar.isPressed()) {
            return;
        }
        this.progress = progress;
        mTextResult.setText("-"+ (this.progress+min) +"Mv/2V/℃");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                if (progress+min >= max) return;
                this.progress= this.progress+1;
                mTextResult.setText("-"+ (this.progress+min) +"Mv/2V/℃");
                seekBar.setProgress(progress);
                break;
            case R.id.sub:
                // Equivalent to progress <= 0, so the value stops at 3.
                if (progress +min <= min) return;
                this.progress= this.progress-1;
                mTextResult.setText("-"+ (this.progress+min) +"Mv/2V/℃");
                seekBar.setProgress(progress);
                break;
            case R.id.comit:
                this.dismiss();
                // Sends the value in the range 3 to 5, not the bar offset.
                mOnComit.Comit(progress+min);
                break;
            case R.id.cancle:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether confirmed or cancelled, so the callback given to the
        // constructor must not be null.
        mOnComit.Dismiss();
    }

    public interface OnComit {
        void Comit(int number);

        void Dismiss();
    }
}
