/*
 * Dialog for setting a numbered item's power or duration with a seek bar and plus/minus buttons.
 * setMsg picks the range and step by type and puts the item number index + 1 after the title; it
 * depends on views found in onCreate, so it must follow show(). Unlike the other seek-bar dialogs
 * here, progress holds the value itself in whole units, while the bar holds that value divided by
 * step. Confirming passes the value to Comit, and every dismissal calls Dismiss.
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

public class SetTimeDialog2 extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, DialogInterface.OnDismissListener {
    private SeekBar seekBar;

    public SetTimeDialog2(Context context, OnComit onComit) {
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
        findViewById(R.id.close).setOnClickListener(this);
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
    private String unit;
    // value step per seek bar unit
    private int step;
    public void setMsg(int type, int resId,int index, int msg) {
        mTextTitle.setText(getContext().getResources().getString(resId)+" "+(index+1));
        if (type==1){
            min=0;
            // Type 1 moves in 10 W steps, so 100 bar positions cover 0 to 1000 W, which is the max
            // label (max * step).
            step=10;
            max=100;
            unit="W";
            mTextResult.setText(String.valueOf(msg)+unit);
        }else{
            // Every other type moves in 1-minute steps from 0 to 240.
            step=1;
            min=0;
            max=240;
            unit="Min";
            mTextResult.setText(String.valueOf(msg)+unit);
        }
        seekBar.setMax(max-min);
        mTextMin.setText("" + min);
        mTextMax.setText("" + max*step);
        // min is 0 in both cases, so progress equals msg. For 250 W the bar sits at 25, and
        // integer division also puts 255 at 25.
        progress =msg-min;
        seekBar.setProgress(progress/step);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!seekBar.isPressed()) {
            return;
        }
        // In type 1, bar position 30 becomes 300 W.
        this.progress = progress*step;
        mTextResult.setText((this.progress+min) +unit);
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
                // The upper stop is max * step, for example 1000 W for type 1.
                if (progress >= max*step) return;
                this.progress= this.progress+step;
                seekBar.setProgress(progress/step);
                mTextResult.setText((this.progress+min) +unit);
                break;
            case R.id.sub:
                // min is 0, so this stops at zero.
                if (progress <= min) return;
                this.progress= this.progress-step;
                seekBar.setProgress(progress/step);
                mTextResult.setText((this.progress+min) +unit);
                break;
            case R.id.comit:
                this.dismiss();
                mOnComit.Comit(progress+min);
                break;
            case R.id.cancle:
            case R.id.close:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mOnComit.Dismiss();
    }

    public interface OnComit {
        void Comit(int number);

        void Dismiss();
    }
}
