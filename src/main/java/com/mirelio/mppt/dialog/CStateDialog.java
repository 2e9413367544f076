/*
 * Runs a bottom dialog with one wheel of state labels; confirming dismisses it and passes the
 * state code paired with the selected label to the registered listener. Labels and codes are kept
 * in two parallel lists filled together in setStates, so one wheel position indexes both. init has
 * to look up the wheel before setStates fills it. The dialog reuses the language dialog layout and
 * replaces its title.
 */
package com.mirelio.mppt.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirelio.mppt.R;
import com.mirelio.mppt.wheeliview.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class CStateDialog extends BaseButtomDialog {

    WheelPicker wheelPicker;
    List<String> list=new ArrayList<>();
    /**
     * These are the codes matching list entry for entry, and their order is not numeric (9 follows
     * 5, and 10 follows 6), so a code must be looked up by position, never taken as the position.
     */
    List<Integer> listState=new ArrayList<>();
    private CStateDialog.OnStateChange mOnStateChange;



    Context context;


    public CStateDialog(Context context) {
        super(context);
    }


    @Override
    public void init() {


        wheelPicker=findViewById(R.id.year);

        ((TextView)findViewById(R.id.title)).setText(getContext().getResources().getString(R.string.set_state));
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                if(mOnStateChange!=null)
                {

                    // Turns the wheel position into its state code, e.g. position 6 yields 9 and
                    // position 10 yields 7; with no listener set, the dialog just closes.
                    mOnStateChange.change(listState.get(wheelPicker.getCurrentItemPosition()));
                }
            }
        });


        // Must run after wheelPicker is assigned above, because it feeds the wheel.
        setStates();

    }

    private void setStates(){

        list.clear();

        list.add(getContext().getResources().getString(R.string.double_pv_0));
        listState.add(0);
        list.add(getContext().getResources().getString(R.string.double_pv_1));
        listState.add(1);
        list.add(getContext().getResources().getString(R.string.double_pv_2));
        listState.add(2);
        list.add(getContext().getResources().getString(R.string.double_pv_3));
        listState.add(3);
        list.add(getContext().getResources().getString(R.string.double_pv_4));
        listState.add(4);
        list.add(getContext().getResources().getString(R.string.double_pv_5));
        listState.add(5);
        list.add(getContext().getResources().getString(R.string.double_pv_9));
        listState.add(9);
        list.add(getContext().getResources().getString(R.string.double_pv_6));
        listState.add(6);
        list.add(getContext().getResources().getString(R.string.double_pv_10));
        listState.add(10);
        list.add(getContext().getResources().getString(R.string.double_pv_8));
        listState.add(8);
        list.add(getContext().getResources().getString(R.string.double_pv_7));
        listState.add(7);

        wheelPicker.setData(list);
        // Opens on the first entry, which carries code 0.
        wheelPicker.setSelectedItemPosition(0);
    }


    public void setOnStateChangedListener(CStateDialog.OnStateChange onStateChange) {
        this.mOnStateChange = onStateChange;
    }

    public interface OnStateChange{
        void change(int index);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_language;
    }

}
