/*
 * Runs a bottom dialog with two wheels for choosing a load mode and its value code. The mode wheel
 * lists four fixed modes plus a light-hours mode, and each mode selection rebuilds the value
 * wheel. The first four modes each carry one code (0, 15, 16, 17), and light hours offers 1 to 14.
 * setItem maps a stored code back to both wheel positions, and confirming sends the selected code
 * to the listener.
 */
package com.mirelio.mppt.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.mirelio.mppt.R;
import com.mirelio.mppt.wheeliview.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class LoadDialog extends BaseButtomDialog implements View.OnClickListener{

    private TextView mTextTitle;
    private TextView mTextCancle;
    private OnLoadComit mOnLoadComit;


    WheelPicker mode;
    WheelPicker value;
    List<String> listMode=new ArrayList<>();
    List<Integer> listValue=new ArrayList<>();

    Context context;


    public LoadDialog(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_money_load;
    }

    @Override
    public void init() {
        this.mTextTitle = this.findViewById(R.id.title);
        this.mTextCancle = this.findViewById(R.id.cancle);
        this.mTextCancle.setOnClickListener(this);
        this.findViewById(R.id.next).setOnClickListener(this);

        // The layout's year wheel holds the modes and its month wheel holds the values.
        mode=findViewById(R.id.year);
        value=findViewById(R.id.month);
        setModes();
        setValues();
        mode.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                setValues();

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        value.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

    }


    private void setModes(){
        listMode.clear();
        Resources resources=getContext().getResources();

        listMode.add(resources.getString(R.string.Dusk_to_Dawn));
        listMode.add(resources.getString(R.string.Manual));
        listMode.add(resources.getString(R.string.Debugging));
        listMode.add(resources.getString(R.string.Always_On));
        // This label shows the upper bound 14, not the count chosen on the value wheel.
        listMode.add(resources.getString(R.string.Light_hours1)+"  "+14+"  "+resources.getString(R.string.Light_hours2));
        mode.setData(listMode);
        mode.setSelectedItemPosition(0);
    }
    private void setValues(){
        setValueData();
        // Each mode change resets the value wheel to its first entry, e.g. choosing light hours
        // selects 1.
        value.setSelectedItemPosition(0);
    }

    private void setValueData(){
        listValue.clear();
        // The value list depends only on the mode position: 0 gives [0], 1 gives [15], 2 gives
        // [16], 3 gives [17], and 4 gives 1 to 14; any other position leaves it empty.
        switch (mode.getCurrentItemPosition()) {
            case 0:
                listValue.add(0);
                break;
            case 1:
                listValue.add(15);
                break;
            case 2:
                listValue.add(16);
                break;
            case 3:
                listValue.add(17);
                break;
            case 4:
            {
                for (int i=1;i<=14;i++)
                {
                    listValue.add(i);
                }
            }
            break;


        }
        value.setData(listValue);
    }
    /**
     * Codes 0, 15, 16 and 17 select their own modes; every other code is treated as a light-hours
     * count at position index-1, e.g. 5 selects the fifth entry, value 5, so it expects 1 to 14.
     * The value list is rebuilt right after the mode moves so that position indexes the matching
     * list.
     */
    public void  setItem(int index){

      if(index==0)
       {
           mode.setSelectedItemPosition(0);
           setValueData();
           value.setSelectedItemPosition(0);
       }
       else if(index==15)
       {
           mode.setSelectedItemPosition(1);
           setValueData();
           value.setSelectedItemPosition(0);
       }
       else if(index==16)
       {
           mode.setSelectedItemPosition(2);
           setValueData();
           value.setSelectedItemPosition(0);
       }
       else if(index==17)
       {
           mode.setSelectedItemPosition(3);
           setValueData();
           value.setSelectedItemPosition(0);
       }


      else{
          mode.setSelectedItemPosition(4);
          setValueData();
          value.setSelectedItemPosition(index-1);

      }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.next:

                dismiss();
                if(mOnLoadComit!=null)
                mOnLoadComit.Load(listValue.get(value.getCurrentItemPosition()));
                break;

            default:
                break;
        }
    }

    public void setOnLoadComitListener(OnLoadComit onLoadComit) {
        this.mOnLoadComit = onLoadComit;
    }

    public interface OnLoadComit {
        void Load(int index);
    }
}
