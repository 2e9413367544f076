/*
 * A vertical picker that keeps the selected item on a centre band between two divider lines. A
 * drag accumulates a pixel offset in onTouchEvent, and onDraw shifts every row by it. On release
 * the offset is rounded to whole rows and the selection moves by that many.
 * setSelectedItemPosition then clamps the selection, zeroes the offset and refreshes the content
 * description. onMeasure sizes the width to the widest label and the height to five rows. The
 * listener hears the drag start, each offset change and the final selection.
 */
package com.mirelio.mppt.wheeliview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mirelio.mppt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the selected one in the middle, its neighbours above and below.
 * A drag scrolls it; on release it settles on the nearest item.
 */
public class WheelPicker extends View implements IDebug {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    /**
     * Only five rows are measured, but onDraw draws one more past each edge so rows sliding in are
     * not blank.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Row pitch: 40 dp converted to pixels. It is used for measuring, for drawing, and for turning
     * a drag offset into a row count.
     */
    private final float mItemHeight;
    /**
     * Raw list; each item is shown through String.valueOf followed by mUnit.
     */
    private List mData = new ArrayList();
    private int mSelected;
    /**
     * Pixels dragged since the last settle; a positive value means the finger moved down, which
     * brings earlier items toward the centre.
     */
    private float mOffset;
    private float mLastY;
    private boolean mDragging;
    private String mUnit = "";
    private boolean mDebug;
    private OnWheelChangeListener mOnWheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#E6E6E6"));
    }

    public void setData(List data) {
        mData = data;
        // Re-clamps the current selection to the new list's size and resets the offset.
        setSelectedItemPosition(mSelected);
        requestLayout();
    }

    public void setSelectedItemPosition(int position) {
        // Clamped to 0..size−1, so position 9 with 7 items gives 6. With an empty list, size−1 is
        // −1 and max makes it 0, which is why getItemText is skipped when the list is empty.
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        mOffset = 0;
        setContentDescription(mData.isEmpty() ? "" : getItemText(mSelected));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    public void setWheelType(int type) {
        // Any type other than 1 or 2 gets the day unit. The unit is appended after a space, so the
        // labels change width and a new layout is requested.
        int unit = type == 1 ? R.string.year : type == 2 ? R.string.month : R.string.day;
        mUnit = " " + getResources().getString(unit);
        // Re-applied only to rebuild the content description with the new unit.
        setSelectedItemPosition(mSelected);
        requestLayout();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mOnWheelChangeListener = listener;
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    private String getItemText(int position) {
        return String.valueOf(mData.get(position)) + mUnit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (int i = 0; i < mData.size(); i++) {
            width = Math.max(width, mPaint.measureText(getItemText(i)));
        }
        int w = (int) width + getPaddingLeft() + getPaddingRight();
        int h = (int) (mItemHeight * VISIBLE_ITEM_COUNT) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        // Moving the baseline by half the text height centres each label on its row's y.
        float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
        // Counts the whole rows the drag has passed and shifts the loop's index range by them.
        // With 40 px rows and mOffset −100, shift is −2, so i runs −1..5, covering y from
        // centerY−140 to centerY+100.
        int shift = Math.round(mOffset / mItemHeight);
        for (int i = -VISIBLE_ITEM_COUNT / 2 - 1 - shift; i <= VISIBLE_ITEM_COUNT / 2 + 1 - shift; i++) {
            int position = mSelected + i;
            // Indexes before the first or past the last item are skipped, so the wheel shows blank
            // space at both ends.
            if (position < 0 || position >= mData.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            // A row is darkened when its centre lies within half a row of the centre line; during
            // a drag that can be a row other than mSelected.
            mPaint.setColor(Math.abs(y - centerY) < mItemHeight / 2 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            canvas.drawText(getItemText(position), centerX, y + textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once the finger starts
                    // moving.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first MOVE of a gesture flips mDragging and reports
                // SCROLL_STATE_DRAGGING.
                if (!mDragging) {
                    mDragging = true;
                    if (mOnWheelChangeListener != null) {
                        mOnWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                    }
                }
                // Adds only the movement since the last event, so the offset follows the finger
                // continuously.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                if (mOnWheelChangeListener != null) {
                    // Reports the offset truncated toward zero.
                    mOnWheelChangeListener.onWheelScrolled((int) mOffset);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no MOVE leaves the selection alone and sends no callbacks.
                if (!mDragging) {
                    break;
                }
                mDragging = false;
                // A downward drag moves to earlier items. With 40 px rows, +85 px rounds to 2
                // rows, so the selection drops by 2 before being clamped.
                setSelectedItemPosition(mSelected - Math.round(mOffset / mItemHeight));
                if (mDebug) {
                    Log.d("WheelPicker", "selected " + mSelected);
                }
                if (mOnWheelChangeListener != null) {
                    // IDLE is reported before onWheelSelected, and both come after the clamp, so
                    // the listener gets the final index.
                    mOnWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                    mOnWheelChangeListener.onWheelSelected(mSelected);
                }
                break;
        }
        // Every event is consumed, including actions with no case here, so the wheel keeps the
        // whole gesture.
        return true;
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
