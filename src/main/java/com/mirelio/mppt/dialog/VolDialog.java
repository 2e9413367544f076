/*
 * A dialog lists selectable voltages built from a voltage range and a battery mode, and reports
 * the chosen entry through the OnItem callback. onCreate builds the label list once and hands it
 * to the inner adapter. A tap closes the dialog and turns the label back into a number, and the
 * dialog's own dismiss listener forwards each close to the same callback.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;
import com.mirelio.mppt.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VolDialog  extends Dialog implements BaseQuickAdapter.OnItemClickListener, DialogInterface.OnDismissListener {


    private String mBatteryMode;
    private int maxVoltage;
    private int minVoltage;
    private OnItem mOnItem;
    private boolean isDoubleBattery;

    public VolDialog(@NonNull Context context, String mode,int minVoltage,int maxVoltage,boolean isDoubleBattery) {
        super(context);
        this.mBatteryMode = mode;
        this.maxVoltage = maxVoltage;
        this.minVoltage = minVoltage;
        this.isDoubleBattery = isDoubleBattery;
    }

    /**
     * Uses a default range of 12 to 24, which yields the labels "12V" and "24V" in the
     * non-AUTO-only modes.
     */
    public VolDialog(@NonNull Context context, String mode,boolean isDoubleBattery) {
        super(context);
        this.mBatteryMode = mode;
        this.isDoubleBattery = isDoubleBattery;
        maxVoltage = 24;
        minVoltage = 12;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        RecyclerView recyclerView = findViewById(R.id.rectangles);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Adapter adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // The dialog itself handles taps, so onItemClick receives the adapter's data list to read
        // the label from.
        adapter.setOnItemClickListener(this);
        List<String> strings = new ArrayList<>();
        if(isDoubleBattery){
            // Adds one multiple of minVoltage per 12-volt step in the range; with 12 and 24 the
            // bound is (24-12)/12 = 1, giving "12V", and maxVoltage is then appended.
            for (int i = 1; i <= (maxVoltage - minVoltage)/12; i++) {
                strings.add(minVoltage * i + "V");
            }

            strings.add(maxVoltage+"V");
        }else if(Utils.LI.equals(mBatteryMode)){
            for (int i = 1; i <= (maxVoltage - minVoltage)/12; i++) {
                strings.add(minVoltage * i + "V");
            }

            strings.add(maxVoltage+"V");
        }else if(Utils.USE.equals(mBatteryMode)){
            strings.add("AUTO");
            for (int i = 1; i <= (maxVoltage - minVoltage)/12; i++) {
                strings.add(minVoltage * i + "V");
            }
            strings.add(maxVoltage+"V");
        }else{
            strings.add("AUTO");
        }
        adapter.replaceData(strings);
        // Every dismissal, whether by tap, back press or outside touch, reaches the OnItem Dismiss
        // callback.
        setOnDismissListener(this);
    }

    public class Adapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public Adapter() {
            super(R.layout.item_vol);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.text,item);
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from the adapter after dismiss(); the listener check skips parsing
        // entirely when no callback is set.
        dismiss();
        if(mOnItem!= null){
            String item = (String) adapter.getData().get(position);
            int voltage;
            if("AUTO".equals(item)){
                voltage = 12;
            }else{
                // Takes the first two characters as the number, so "24V" becomes 24 and "12V"
                // becomes 12.
                voltage= Integer.parseInt(item.substring(0, 2));
            }
            mOnItem.Item(voltage,item);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(mOnItem != null){
            mOnItem.Dismiss();
        }
    }
    public void setOnItemListener(OnItem mOnItem){
        this.mOnItem = mOnItem;
    }
    public interface OnItem{
        void Item(int voltage,String text);
        void Dismiss();
    }
}
