/*
 * Binds info rows made of an icon and a "name: detail" label. name is always a string resource.
 * secondname is resolved as a resource ID when it is an Integer; otherwise it is printed through
 * String.valueOf, and the ": " separator is dropped when that text is empty.
 */
package com.mirelio.mppt.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;
import com.mirelio.mppt.model.InBean;

public class InAdapter extends BaseQuickAdapter<InBean, BaseViewHolder> {
    public InAdapter() {
        super(R.layout.item_in);
    }

    @Override
    protected void convert(BaseViewHolder helper, InBean item) {
        ImageView imageView = helper.getView(R.id.image);
        imageView.setImageResource(item.drawable);
        // The Integer check keeps a resource ID from being printed as its digits.
        if (item.secondname instanceof Integer) {
            helper.setText(R.id.name, mContext.getResources().getString(item.name)
                    + ":  " + mContext.getResources().getString((int) item.secondname));
        } else {
            helper.setText(R.id.name, mContext.getResources().getString
                    (item.name) + (TextUtils.isEmpty(String.valueOf(item.secondname)) ? "" : ":  " + item.secondname));
        }
    }
}
