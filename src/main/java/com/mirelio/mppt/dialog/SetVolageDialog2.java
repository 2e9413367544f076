/*
 * Dialog for setting a voltage within caller-given bounds, scaled by a voltage ratio, with a seek
 * bar and plus/minus buttons in tenth-volt steps. setMsg takes the bounds, the number of bar
 * positions and a starting text ending in "V"; it uses views found in onCreate, so it must follow
 * show(). Dragging rebuilds the text from the bar position and min, while the buttons read the
 * shown text, move it one step and recompute the bar. Confirming parses the shown text and passes
 * the number, without its unit, to Comit. Every dismissal calls Dismiss.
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
import com.mirelio.mppt.util.Utils;

public class SetVolageDialog2 extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, DialogInterface.OnDismissListener {
    private SeekBar seekBar;

    public SetVolageDialog2(Context context, OnComit onComit) {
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
    /**
     * The bounds are doubles, so the min and max labels show them with a decimal part, such as
     * "9.0".
     */
    private double min;
    private double max;
    private int progress;
    private int mVoltageRatio;
    private double addMin;
    private int bar;

    public void setMsg(int resId, double minVoltage, double maxVoltage, int size, int voltageRatio, String msg) {
        mTextTitle.setText(getContext().getResources().getString(resId));

        mVoltageRatio = voltageRatio;
        min=Utils.mul(minVoltage,voltageRatio);
        max=Utils.mul(maxVoltage,voltageRatio);
        // The caller sets the bar size and it is not derived from the bounds. To line up with max,
        // size has to equal the position that the max voltage yields in the progress formula
        // below.
        seekBar.setMax(size);
        addMin=0.1;
        bar=10;
        mTextMin.setText("" + min);
        mTextMax.setText("" + max);

        mTextResult.setText(msg);
        // The int cast drops any fraction left after scaling by bar.
        progress =(int) (Utils.div(Double.parseDouble(msg.replace("V",""))-min, voltageRatio,1)*bar);
        seekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps setProgress calls from the buttons from rewriting the text.
        if (!seekBar.isPressed()) {
            return;
        }
        this.progress = progress;
        // Adds min through Utils.add, since min here is a double rather than an int.
        mTextResult.setText(Utils.add(Utils.mul(Utils.div(this.progress,bar,1),mVoltageRatio),min,1)+"V");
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
                // The shown text drives the buttons, so it must stay a number followed by "V".
                double voltage = Double.parseDouble(mTextResult.getText().toString().replace("V", ""));
                if (voltage >= max) return;
                voltage = Utils.add(voltage, Utils.mul(addMin, mVoltageRatio),1);
                progress = (int) (Utils.div(voltage - min, mVoltageRatio,1)*bar);
                seekBar.setProgress(progress);
                mTextResult.setText(voltage+"V");
                break;
            case R.id.sub:
                voltage = Double.parseDouble(mTextResult.getText().toString().replace("V", ""));
                if (voltage <= min) return;
                voltage = Utils.sub(voltage, Utils.mul(addMin, mVoltageRatio),1);
                progress = (int) (Utils.div(voltage - min, mVoltageRatio,1)*bar);
                seekBar.setProgress(progress);
                mTextResult.setText(voltage+"V");
                break;
            case R.id.comit:
                this.dismiss();
                // Parsed after dismiss; the text view still holds the last shown value.
                double value = Double.parseDouble(mTextResult.getText().toString().replace("V", ""));
                mOnComit.Comit(value);
                break;
            case R.id.cancle:
            case R.id.close:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, confirmed or not, so the callback given to the constructor must
        // not be null.
        mOnComit.Dismiss();
    }

    public interface OnComit {
        void Comit(double number);

        void Dismiss();
    }
}
