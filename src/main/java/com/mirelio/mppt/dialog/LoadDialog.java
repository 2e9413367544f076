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


    WheelPicker year;
    WheelPicker month;
    List<String> listyear=new ArrayList<>();
    List<Integer> listmonth=new ArrayList<>();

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

        year=findViewById(R.id.year);
        month=findViewById(R.id.month);
        setYear();
        setMonth();
        year.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                setMonth();

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        month.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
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


    private void setYear(){
        listyear.clear();
        Resources resources=getContext().getResources();

        listyear.add(resources.getString(R.string.Dusk_to_Dawn));
        listyear.add(resources.getString(R.string.Manual));
        listyear.add(resources.getString(R.string.Debugging));
        listyear.add(resources.getString(R.string.Always_On));
        listyear.add(resources.getString(R.string.Light_hours1)+"  "+14+"  "+resources.getString(R.string.Light_hours2));
        year.setData(listyear);
        year.setSelectedItemPosition(0);
    }
    private void setMonth(){
        setMonthData();
        month.setSelectedItemPosition(0);
    }

    private void setMonthData(){
        listmonth.clear();
        switch (year.getCurrentItemPosition()) {
            case 0:
                listmonth.add(0);
                break;
            case 1:
                listmonth.add(15);
                break;
            case 2:
                listmonth.add(16);
                break;
            case 3:
                listmonth.add(17);
                break;
            case 4:
            {
                for (int i=1;i<=14;i++)
                {
                    listmonth.add(i);
                }
            }
            break;


        }
        month.setData(listmonth);
    }
    public void  setItem(int index){

      if(index==0)
       {
           year.setSelectedItemPosition(0);
           setMonthData();
           month.setSelectedItemPosition(0);
       }
       else if(index==15)
       {
           year.setSelectedItemPosition(1);
           setMonthData();
           month.setSelectedItemPosition(0);
       }
       else if(index==16)
       {
           year.setSelectedItemPosition(2);
           setMonthData();
           month.setSelectedItemPosition(0);
       }
       else if(index==17)
       {
           year.setSelectedItemPosition(3);
           setMonthData();
           month.setSelectedItemPosition(0);
       }


      else{
          year.setSelectedItemPosition(4);
          setMonthData();
          month.setSelectedItemPosition(index-1);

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
                mOnLoadComit.Load(listmonth.get(month.getCurrentItemPosition()));
                break;

            default:
                break;
        }
    }

    public void setOnLoadComitListener(OnLoadComit onDateCommit) {
        this.mOnLoadComit = onDateCommit;
    }

    public interface OnLoadComit {
        void Load(int index);
    }
}
