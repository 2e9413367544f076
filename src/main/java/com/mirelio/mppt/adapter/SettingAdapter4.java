/*
 * Fills each item_setting2 row from a SettingModel2 with its index and two values as text, plus
 * fixed column labels, and registers child clicks on the two value texts.
 */
package com.mirelio.mppt.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;
import com.mirelio.mppt.model.SettingModel2;

public class SettingAdapter4 extends BaseQuickAdapter<SettingModel2, BaseViewHolder> {





    private String mac;


    public SettingAdapter4() {
        super(R.layout.item_setting2);

    }



    @Override
    protected void convert(BaseViewHolder helper, SettingModel2 item) {

        // The lll view is visible only on the row at layout position 0, so it appears once, at the
        // top of the list.
        helper.setGone(R.id.lll,helper.getLayoutPosition()==0);
        helper.setText(R.id.text1,""+item.index);
        helper.setText(R.id.text2,""+item.value1);
        helper.setText(R.id.text3,""+item.value2);

        helper.addOnClickListener(R.id.text2).addOnClickListener(R.id.text3);

        helper.setText(R.id.text4,mContext.getResources().getString(R.string.jieduan));
        helper.setText(R.id.text5,mContext.getResources().getString(R.string.shijian));
        helper.setText(R.id.text6,mContext.getResources().getString(R.string.gonglv));
    }

}
