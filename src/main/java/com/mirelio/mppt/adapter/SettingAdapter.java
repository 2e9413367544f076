/*
 * Binds settings rows: an icon, a label from item.key, and a value text in tv_3 whose format
 * depends on the value's type and item.type. tv_3 is registered as a child click, so the owner's
 * listener receives taps on the value. The warn view is shown only when isWarn is true.
 */
package com.mirelio.mppt.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;
import com.mirelio.mppt.model.SettingModel;

public class SettingAdapter extends BaseQuickAdapter<SettingModel, BaseViewHolder> {

    private String mac;

    public SettingAdapter() {
        super(R.layout.item_setting);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingModel item) {
        ImageView imageView = helper.getView(R.id.image1);
        imageView.setImageResource(item.drawable);
        helper.setText(R.id.text5, mContext.getResources().getString(item.key));
        // String values are shown as they are. Integer values are formatted only for type 13, as
        // the number plus the Days string, and for type 1.
        if (item.value instanceof String) {
            helper.setText(R.id.tv_3, String.valueOf(item.value));
        } else if (item.value instanceof Integer) {
            //Days
            if (item.type == 13) {
                helper.setText(R.id.tv_3, item.value + mContext.getResources()
                        .getString(R.string.Days));
            }
            //Light hours
            if (item.type == 1) {
                // For type 1, 2 to 14 is an hour count placed between the two Light_hours strings;
                // 5 gives "Light_hours1  5  Light_hours2". Any other integer is looked up as a
                // string resource ID.
                if ((int) item.value > 1 && (int) item.value <= 14) {
                    helper.setText(R.id.tv_3, mContext.getResources().getString(R.string.Light_hours1) + "  " + item.value + "  " + mContext.getResources().getString(R.string
                            .Light_hours2));
                } else {
                    helper.setText(R.id.tv_3, mContext.getResources().getString((int) item.value));
                }
            }
        }
        // setGone shows the view on true and removes it on false.
        helper.setGone(R.id.warn, item.isWarn);
        helper.addOnClickListener(R.id.tv_3);
    }

}
