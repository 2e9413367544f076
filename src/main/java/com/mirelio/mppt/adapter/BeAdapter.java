/*
 * Binds Bluetooth scan results into a list showing each device's name, a Connect or Connected
 * label, and a signal figure with an icon. The address passed to setMac marks the row labelled
 * Connected. setMac does not notify, so rows change only on their next bind. The label is
 * registered as a child click view, so the owner's item child click listener receives taps on it.
 */
package com.mirelio.mppt.adapter;

import android.content.res.Resources;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.inuker.bluetooth.library.search.SearchResult;
import com.mirelio.mppt.R;

public class BeAdapter extends BaseQuickAdapter<SearchResult, BaseViewHolder> {

    private String mac;

    public BeAdapter() {
        super(R.layout.item_bolth);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResult item) {
        Resources resources = mContext.getResources();
        String name = item.getName();
        helper.setText(R.id.text, name);
        helper.addOnClickListener(R.id.paid);
        // item.getAddress() is the receiver here, so a mac that was never set simply matches no
        // row.
        if (item.getAddress().equals(mac)) {
            helper.setText(R.id.paid, resources.getString(R.string.Connected));
        } else {
            helper.setText(R.id.paid, resources.getString(R.string.Connect));
        }
        int rssi = item.rssi;

        // Offsets the RSSI by 100 to get a positive strength. For example, -65 dBm gives 35, shown
        // as "(35)".
        int strength = rssi + 100;
        helper.setText(R.id.text_sgin, "(" + strength + ")");

        ImageView imageView = helper.getView(R.id.text_iomage);
        // Thresholds on the offset value: under 10 gives sing_1, under 20 sing_2, under 30 sing_3,
        // under 50 sing_4, and 50 or more sing_5. The value 35 from -65 dBm therefore draws
        // sing_4.
        if (strength < 10) {
            imageView.setImageResource(R.mipmap.sing_1);
        } else if (strength < 20) {
            imageView.setImageResource(R.mipmap.sing_2);
        } else if (strength < 30) {
            imageView.setImageResource(R.mipmap.sing_3);
        } else if (strength < 50) {
            imageView.setImageResource(R.mipmap.sing_4);
        } else {
            imageView.setImageResource(R.mipmap.sing_5);
        }
    }

    /**
     * Computes 10 raised to (|rssi| - 59) / 20. For example, -79 gives 20 / 20 = 1 and returns
     * 10.0, while -59 returns 1.0.
     */
    private double getDistance(int rssi) {
        int iRssi = Math.abs(rssi) - 59;
        return Math.pow(10, (float) iRssi / (10 * 2));
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
