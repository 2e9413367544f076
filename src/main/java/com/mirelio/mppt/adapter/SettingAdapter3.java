/*
 * Fills each item_setting3 row from a SettingModel3: the type text, the two values with a "V"
 * suffix, and fixed labels from string resources. It registers child clicks on the type text and
 * on both voltage texts so the host can edit them.
 */
package com.mirelio.mppt.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;
import com.mirelio.mppt.model.SettingModel3;

public class SettingAdapter3 extends BaseQuickAdapter<SettingModel3, BaseViewHolder> {



    public SettingAdapter3() {
        super(R.layout.item_setting3);

    }



    @Override
    protected void convert(BaseViewHolder helper, SettingModel3 item) {
        helper.setText(R.id.type,item.text);


        // The values are joined to the unit by string concatenation, so 12 shows as "12V".
        helper.setText(R.id.text6,item.value1+"V");
        helper.setText(R.id.text3,item.value2+"V");

        helper.addOnClickListener(R.id.type);
        helper.addOnClickListener(R.id.text6).addOnClickListener(R.id.text3);

        helper.setText(R.id.text4,mContext.getResources().getString(R.string.type_type));
        helper.setText(R.id.text7,mContext.getResources().getString(R.string.close_dianya));
        helper.setText(R.id.text1,mContext.getResources().getString(R.string.open_dianya));
    }

}
