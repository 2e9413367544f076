// Plain stand-in for MPAndroidChart (v3.1.0 API shape): only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /** Groups the sets side by side, moving each entry's x to its bar's centre: group i starts at fromX + i * group width. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float groupWidth = getDataSetCount() * (mBarWidth + barSpace) + groupSpace;
        for (int s = 0; s < getDataSetCount(); s++) {
            IBarDataSet set = getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++)
                set.getEntryForIndex(i).setX(fromX + i * groupWidth + groupSpace / 2 + s * (mBarWidth + barSpace) + barSpace / 2 + mBarWidth / 2);
        }
    }
}
