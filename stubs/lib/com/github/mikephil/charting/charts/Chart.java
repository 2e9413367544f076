// Plain stand-in for MPAndroidChart (v3.1.0 API shape): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Common base of LineChart and BarChart: keeps data, axes and settings, draws the axes' labels,
 * lets the subclass draw the data, and highlights the entry nearest to a tap.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mContent = new RectF();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final float[] mExtraOffsets = new float[4];
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private boolean mTouchEnabled = true;
    private OnChartValueSelectedListener mListener;
    private IMarker mMarker;
    private Highlight mHighlight;
    private float mDownX;
    private float mDownY;
    private float mXMin;
    private float mXMax;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the visible data sets into mContent. */
    protected abstract void drawData(Canvas canvas);

    /** Room added on both sides of the data's x range. */
    protected float getXPadding() {
        return 0;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /**
     * This stub never draws the description or the legend it keeps, whereas MPAndroidChart draws
     * both by default.
     */
    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mListener = l;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    /** Extra room around the plot, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    /**
     * This stub ignores minXRange, unlike MPAndroidChart, which keeps at least that much of the x
     * range in view.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    /**
     * Does nothing in this stub, whereas in MPAndroidChart it turns the grey rectangle behind the
     * plot on or off.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * This setter and the three below are empty here, so the chart never pans or zooms; in
     * MPAndroidChart they turn on dragging, scaling, pinch zoom and double-tap zoom.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * This stub only redraws at once, unlike MPAndroidChart, which animates the data in over the
     * given time.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public Highlight getHighlighted() {
        return mHighlight;
    }

    /** Highlights h (null: none), telling the listener when callListener. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || mData == null ? null : mData.getEntryForHighlight(h);
        mHighlight = e == null ? null : h;
        if (callListener && mListener != null) {
            if (e == null)
                mListener.onNothingSelected();
            else
                mListener.onValueSelected(e, h);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null)
            return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            boolean tap = Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < dp(8);
            if (tap && h != null && mHighlight != null && h.getDataSetIndex() == mHighlight.getDataSetIndex()
                    && h.getX() == mHighlight.getX())
                h = null;
            highlightValue(h, true);
        }
        return true;
    }

    /** The entry closest in x to (x, y) in pixels, then closest in y; null when none is within 500 dp. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null)
            return null;
        prepare();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; set.isVisible() && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(x - getPixelX(e.getX()));
                float dy = Math.abs(y - getPixelY(e.getY()));
                if (dx < bestDx - 0.5f || (dx <= bestDx + 0.5f && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best != null && Math.hypot(bestDx, bestDy) <= dp(500) ? best : null;
    }

    protected float getPixelX(float x) {
        return mContent.left + (x - mXMin) * mContent.width() / (mXMax - mXMin);
    }

    /**
     * This stub places every data set by the left axis's range, whereas MPAndroidChart maps each
     * set by the axis it depends on.
     */
    protected float getPixelY(float y) {
        return mContent.bottom - (y - mAxisLeft.getAxisMinimum()) * mContent.height()
                / (mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum());
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Sets the axes' ranges from the data and the plot rectangle from the view's size. */
    private void prepare() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; set.isVisible() && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0;
        }
        mXAxis.calculate(xMin - getXPadding(), xMax + getXPadding());
        mXMin = mXAxis.getAxisMinimum();
        mXMax = Math.min(mXAxis.getAxisMaximum(), mXMin + mVisibleXRangeMaximum);
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);

        mContent.set(dp(5 + mExtraOffsets[0]), dp(10 + mExtraOffsets[1]),
                getWidth() - dp(5 + mExtraOffsets[2]), getHeight() - dp(5 + mExtraOffsets[3]));
        if (mAxisLeft.isEnabled())
            mContent.left += labelWidth(mAxisLeft) + dp(5);
        if (mAxisRight.isEnabled())
            mContent.right -= labelWidth(mAxisRight) + dp(5);
        if (mXAxis.isEnabled() && mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM)
            mContent.bottom -= dp(mXAxis.getTextSize() + 5);
        else if (mXAxis.isEnabled())
            mContent.top += dp(mXAxis.getTextSize() + 5);
    }

    private float labelWidth(YAxis axis) {
        mPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (int i = 0; i < axis.getLabelCount(); i++)
            width = Math.max(width, mPaint.measureText(axis.getValueFormatter().getFormattedValue(labelValue(axis, i))));
        return width;
    }

    private float labelValue(YAxis axis, int i) {
        return axis.getAxisMinimum() + i * (axis.getAxisMaximum() - axis.getAxisMinimum()) / Math.max(axis.getLabelCount() - 1, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null)
            return;
        prepare();
        drawYAxis(canvas, mAxisLeft, Paint.Align.RIGHT, mContent.left - dp(5));
        drawYAxis(canvas, mAxisRight, Paint.Align.LEFT, mContent.right + dp(5));
        if (mXAxis.isEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? mContent.bottom + dp(mXAxis.getTextSize() + 3) : mContent.top - dp(3);
            float step = Math.max(mXAxis.getGranularity(), 0.01f);
            for (float x = (float) Math.ceil(mXMin / step) * step + 0f; x <= mXMax; x += step) {
                setTextPaint(mXAxis, Paint.Align.CENTER);
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(x), getPixelX(x), y, mPaint);
                if (mXAxis.isDrawGridLinesEnabled())
                    drawGridLine(canvas, getPixelX(x), mContent.top, getPixelX(x), mContent.bottom);
            }
        }
        drawData(canvas);
        Entry e = mHighlight == null ? null : mData.getEntryForHighlight(mHighlight);
        if (e != null && mMarker != null) {
            mMarker.refreshContent(e, mHighlight);
            mMarker.draw(canvas, getPixelX(e.getX()), getPixelY(e.getY()));
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Paint.Align align, float x) {
        if (!axis.isEnabled())
            return;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float value = labelValue(axis, i);
            float y = getPixelY(value);
            if (axis.isDrawGridLinesEnabled())
                drawGridLine(canvas, mContent.left, y, mContent.right, y);
            setTextPaint(axis, align);
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value), x, y + dp(axis.getTextSize()) / 3, mPaint);
        }
    }

    private void setTextPaint(AxisBase axis, Paint.Align align) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTextAlign(align);
    }

    private void drawGridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(dp(0.5f));
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }
}
