/*
 * Fills each item_setting row from a SettingModel: the icon, a label looked up from the string
 * resource id in key, and a value text whose format depends on value2's runtime type and the row's
 * type. The warn view is shown only when isWarn is true, and taps on the value text go to the
 * adapter's child-click listener.
 */
package com.mirelio.mppt.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;
import com.mirelio.mppt.model.SettingModel;

public class SettingAdapter2 extends BaseQuickAdapter<SettingModel, BaseViewHolder> {
    private String mac;


    public SettingAdapter2() {
        super(R.layout.item_setting);

    }



    @Override
    protected void convert(BaseViewHolder helper, SettingModel item) {

        ((ImageView)helper.getView(R.id.image1)).setImageResource(item.drawable);

        helper.setText(R.id.text5,mContext.getResources().getString(item.key));

        // A String value2 is shown as it is; an Integer is formatted only for types 13 and 1, and
        // other types leave the value text as the layout set it.
        if (item.value2 instanceof String) {
            helper.setText(R.id.tv_3, String.valueOf(item.value2));
        } else if (item .value2 instanceof Integer) {

            if(item.type==13)
                helper.setText(R.id.tv_3, item.value2+mContext.getResources().getString(R.string.Days));
            if(item.type==1){
                 // For type 1, the values 2 to 14 are an hour count placed between the two
                 // Light_hours strings, e.g. 5 gives Light_hours1 + "  5  " + Light_hours2; any
                 // other value is used as a string resource id.
                 if((int)item.value2>1&&(int)item.value2<=14)
                     helper.setText(R.id.tv_3, mContext.getResources().getString(R.string.Light_hours1)+"  "+item.value2+"  "+mContext.getResources().getString(R.string.Light_hours2));
                 else
                     helper.setText(R.id.tv_3, mContext.getResources().getString((int)item.value2));



            }
        }

        helper.setGone(R.id.warn,item.isWarn);

        helper.addOnClickListener(R.id.tv_3);
    }

}
