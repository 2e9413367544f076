/*
 * Chart marker that shows a date line and up to seven value lines above a highlighted point.
 * Callers fill the text views through the getters, and setDoubleBattery chooses which value lines
 * stay visible.
 */
package com.mirelio.mppt.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.mirelio.mppt.R;

public class MyMarkerView extends MarkerView {
    private TextView mTopDate;
    private TextView mData1;
    private TextView mData2;
    private TextView mData3;
    private TextView mData4;
    private TextView mData5;
    private TextView mData6;
    private TextView mData7;

    /**
     * The text views are looked up once here from the given layout, which must contain all eight
     * ids.
     */
    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mTopDate = findViewById(R.id.date);
        mData1 = findViewById(R.id.textdata1);
        mData2 = findViewById(R.id.textdata2);
        mData3 = findViewById(R.id.textdata3);
        mData4 = findViewById(R.id.textdata4);
        mData5 = findViewById(R.id.textdata5);
        mData6 = findViewById(R.id.textdata6);
        mData7 = findViewById(R.id.textdata7);
    }

    public void setDoubleBattery(boolean isDouble, int type) {
        if (type == 1) {
            if (isDouble) {
                mData6.setVisibility(View.VISIBLE);
                mData7.setVisibility(View.VISIBLE);
            } else {
                mData6.setVisibility(View.GONE);
                mData7.setVisibility(View.GONE);
            }
        } else {
            mData3.setVisibility(View.GONE);
            mData4.setVisibility(View.GONE);
            mData5.setVisibility(View.GONE);
            mData6.setVisibility(View.GONE);
            mData7.setVisibility(View.GONE);
        }
    }

    public TextView getmTopDate() {
        return mTopDate;
    }

    public TextView getmData1() {
        return mData1;
    }

    public TextView getmData2() {
        return mData2;
    }

    public TextView getmData7() {
        return mData7;
    }

    public TextView getmData3() {
        return mData3;
    }

    public TextView getmData4() {
        return mData4;
    }

    public TextView getmData5() {
        return mData5;
    }

    public TextView getmData6() {
        return mData6;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Content is set by the callers through the getters; this only keeps the base behaviour.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centred
        // just above the highlighted point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
