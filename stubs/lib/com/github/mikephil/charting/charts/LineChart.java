// Plain stand-in for MPAndroidChart (v3.1.0 API shape): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Draws each visible data set as straight lines through its entries, with dots when asked. */
public class LineChart extends Chart<LineData> implements LineDataProvider {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    /**
     * Draws only lines and solid dots; by default MPAndroidChart also writes each entry's value,
     * draws a hole in each dot and draws highlight lines through the selected entry.
     */
    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            if (!set.isVisible())
                continue;
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0)
                    path.moveTo(getPixelX(e.getX()), getPixelY(e.getY()));
                else
                    path.lineTo(getPixelX(e.getX()), getPixelY(e.getY()));
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; set.isDrawCirclesEnabled() && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(getPixelX(e.getX()), getPixelY(e.getY()), dp(set.getCircleRadius()), mPaint);
            }
        }
    }
}
