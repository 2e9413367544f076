/*
 * Shows a fixed list of seven selectable entries in a RecyclerView and reports the user's choice
 * to an optional listener. onCreate builds each SettingModel3 entry from an index, a Utils.getTT
 * label and two fixed strings, then hands the list to the inner adapter. A tap closes the dialog
 * and passes the tapped entry to the listener's Item method. Every dismissal, whether from a tap
 * or otherwise, also calls the listener's Dismiss method.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;
import com.mirelio.mppt.model.SettingModel3;
import com.mirelio.mppt.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class OutDialog extends Dialog implements BaseQuickAdapter.OnItemClickListener, DialogInterface.OnDismissListener {
    public OutDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        RecyclerView recyclerView= findViewById(R.id.rectangles);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Adapter adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // The dialog itself receives row taps, through onItemClick.
        adapter.setOnItemClickListener(this);

        // Entry 0 carries dashes instead of figures, and entries 1 and 6 share the same pair of
        // values.
        List<SettingModel3> datas = new ArrayList<>();
        datas.add(new SettingModel3(0, Utils.getTT(0), "-", "-"));
        datas.add(new SettingModel3(1, Utils.getTT(1), "11.7","13.6"));
        datas.add(new SettingModel3(2, Utils.getTT(2), "23.4", "27.2"));
        datas.add(new SettingModel3(3, Utils.getTT(3), "46.8", "54.4"));
        datas.add(new SettingModel3(4, Utils.getTT(4), "58.5", "68"));
        datas.add(new SettingModel3(5, Utils.getTT(5), "70.2", "81.6"));
        datas.add(new SettingModel3(6, Utils.getTT(6), "11.7", "13.6"));
        adapter.replaceData(datas);

        // Registered here, so it also fires when the dialog closes after a tap.
        setOnDismissListener(this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        this.dismiss();
        if (mOnItem!=null){
            // position indexes the adapter's current data, which is the list given to replaceData
            // in onCreate.
            mOnItem.Item(((SettingModel3) adapter.getData().get(position)));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mOnItem!=null){
            mOnItem.Dismiss();
        }
    }

    /**
     * Inner, non-static class. Each row shows the type_type string, a full-width colon and the
     * entry's text field, using the mContext that BaseQuickAdapter holds.
     */
    public class Adapter extends BaseQuickAdapter<SettingModel3, BaseViewHolder> {
        public Adapter() {
            super(R.layout.item_vol);
        }

        @Override
        protected void convert(BaseViewHolder helper, SettingModel3 item) {
            helper.setText(R.id.text, mContext.getResources().getString(R.string.type_type)+"："+item.text);
        }
    }

    private OnItem mOnItem;
    /**
     * Optional: both callbacks are skipped while no listener is set.
     */
    public void setOnItemListener(OnItem mOnItem){
        this.mOnItem=mOnItem;
    }
    public interface OnItem{
        void Dismiss();
        void Item(SettingModel3 item);
    }


}
