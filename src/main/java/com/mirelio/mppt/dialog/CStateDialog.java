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
    List<Integer> list2=new ArrayList<>();
    private CStateDialog.OnStateChange mOnLocalChange;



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
                if(mOnLocalChange!=null)
                {

                    mOnLocalChange.change(list2.get(wheelPicker.getCurrentItemPosition()));
                }
            }
        });


        setYear();

    }

    private void setYear(){

        list.clear();

        list.add(getContext().getResources().getString(R.string.double_pv_0));
        list2.add(0);
        list.add(getContext().getResources().getString(R.string.double_pv_1));
        list2.add(1);
        list.add(getContext().getResources().getString(R.string.double_pv_2));
        list2.add(2);
        list.add(getContext().getResources().getString(R.string.double_pv_3));
        list2.add(3);
        list.add(getContext().getResources().getString(R.string.double_pv_4));
        list2.add(4);
        list.add(getContext().getResources().getString(R.string.double_pv_5));
        list2.add(5);
        list.add(getContext().getResources().getString(R.string.double_pv_9));
        list2.add(9);
        list.add(getContext().getResources().getString(R.string.double_pv_6));
        list2.add(6);
        list.add(getContext().getResources().getString(R.string.double_pv_10));
        list2.add(10);
        list.add(getContext().getResources().getString(R.string.double_pv_8));
        list2.add(8);
        list.add(getContext().getResources().getString(R.string.double_pv_7));
        list2.add(7);

        wheelPicker.setData(list);
        wheelPicker.setSelectedItemPosition(0);
    }


    public void setOnStateChangedListener(CStateDialog.OnStateChange onLocalChange) {
        this.mOnLocalChange = onLocalChange;
    }

    public interface OnStateChange{
        void change(int index);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_language;
    }

}
