// Plain stand-in for MPAndroidChart (v3.1.0 API shape): only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float mBarWidth = 0.85f;
    private boolean mGrouped;
    private float mFromX;
    private float mGroupSpace;
    private float mBarSpace;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /** Groups the sets side by side: group i starts at fromX + i * group width. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mGrouped = true;
        mFromX = fromX;
        mGroupSpace = groupSpace;
        mBarSpace = barSpace;
    }

    /** The x value where the centre of bar (set, index) is drawn. */
    public float getBarX(int set, int index, Entry e) {
        if (!mGrouped)
            return e.getX();
        float groupWidth = getDataSetCount() * (mBarWidth + mBarSpace) + mGroupSpace;
        return mFromX + index * groupWidth + mGroupSpace / 2 + set * (mBarWidth + mBarSpace) + mBarSpace / 2 + mBarWidth / 2;
    }
}
