// Plain stand-in for MPAndroidChart (v3.1.0 API shape): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws each visible data set as bars from zero, side by side once grouped. */
public class BarChart extends Chart<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float getXPadding() {
        return mData.getBarWidth() / 2;
    }

    /**
     * Draws bare bars only; by default MPAndroidChart also writes each bar's value above it and
     * shades the highlighted bar, which this stub never does.
     */
    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2;
        float base = getPixelY(Math.max(getAxisLeft().getAxisMinimum(), Math.min(0, getAxisLeft().getAxisMaximum())));
        mPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            mPaint.setColor(set.getColor());
            for (int i = 0; set.isVisible() && i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = e.getX();
                float y = getPixelY(e.getY());
                canvas.drawRect(getPixelX(x - half), Math.min(y, base), getPixelX(x + half), Math.max(y, base), mPaint);
            }
        }
    }
}
