/*
 * Shows each drawable resource id in the list as an image and marks with a check the row whose
 * layout position equals the stored theme index.
 */
package com.mirelio.mppt.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;

public class ThemeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {


    private int theme;

    public ThemeAdapter() {
        super(R.layout.item_theme);

    }



    @Override
    protected void convert(BaseViewHolder helper, Integer item) {

        ((ImageView)helper.getView(R.id.image)).setImageResource(item);
        // setTheme only stores the index, so the check moves only when rows are bound again, e.g.
        // after notifyDataSetChanged.
        helper.setGone(R.id.imagecheck,helper.getLayoutPosition()==theme);

    }

    public void setTheme(int theme){

        this.theme=theme;
    }

    public int getTheme(){
        return theme;
    }
}
