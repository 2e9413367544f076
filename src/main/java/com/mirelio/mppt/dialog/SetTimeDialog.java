/*
 * Dialog for picking an integer within a range chosen by type, using a seek bar and plus/minus
 * buttons. The maximum current comes in through the constructor. setMsg sets the title, range,
 * unit and starting position; it needs the views found in onCreate, so it must follow show().
 * progress holds the offset from min, so the chosen value is always progress + min. Confirming
 * passes that value to Comit, and every dismissal calls Dismiss.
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

public class SetTimeDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, DialogInterface.OnDismissListener {
    private SeekBar seekBar;

    public SetTimeDialog(Context context, int maxCurrent,OnComit onComit) {
        super(context);
        mOnComit = onComit;
        // Used only for type 14, where it becomes the top of the range.
        this.maxCurrent=maxCurrent;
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
    private int maxCurrent;
    /**
     * msg must be either an Integer or a String whose only non-digit part is the unit, because it
     * is parsed or cast to int below.
     */
    public void setMsg(int type, int resId, Object msg) {
        mTextTitle.setText(getContext().getResources().getString(resId));
        if (type==2){
            min=5;
            max=250;
            unit="s";
            mTextResult.setText(String.valueOf(msg));
        }else if (type==13){
            min=0;
            max=200;
            unit=getContext().getResources().getString(R.string.Days);
            mTextResult.setText(msg+unit);
        }else if (type==14){
            max=maxCurrent;
            // Integer division: a maxCurrent of 40 gives a range of 4 to 40 and a bar of 36 steps,
            // and 45 also gives a min of 4.
            min=maxCurrent/10;
            unit="A";
            mTextResult.setText(String.valueOf(msg));
        }
        else{
            min=0;
            max=250;
            unit="Min";
            mTextResult.setText(String.valueOf(msg));
        }
        // The bar runs from 0 to max - min, so its position is the offset from min.
        seekBar.setMax(max-min);
        mTextMin.setText("" + min);
        mTextMax.setText("" + max);
        if (msg instanceof String){
            // For type 2, "30s" becomes 30 and progress becomes 25 (30 - 5).
            String text = ((String) msg).replace(unit, "");
            progress=Integer.parseInt(text)-min;
        }else {
            progress =((int) msg)-min;
        }

        seekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores setProgress calls made from code, so only dragging rewrites the text here.
        if (!seekBar.isPressed()) {
            return;
        }
        this.progress = progress;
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
                if (progress+min >= max) return;
                this.progress= this.progress+1;
                seekBar.setProgress(progress);
                mTextResult.setText((this.progress+min) +unit);
                break;
            case R.id.sub:
                // Same lower stop as progress + min <= min, so the value stops at min.
                if (progress <= 0) return;
                this.progress= this.progress-1;
                seekBar.setProgress(progress);
                mTextResult.setText((this.progress+min) +unit);
                break;
            case R.id.comit:
                this.dismiss();
                // Passes the value itself: for example, progress 25 in type 2 sends 30.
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
